/*
 * Holds one target's amounts, award, time progress and date strings, plus an initially empty list
 * of usage detail rows.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class UserDimensionlity {
    public String TargetName;
    public String TargetUnit;
    public double MyWealthAmount; // 我的财富值总额
    public double MyWealthFinishAmount; // 完成财富值
    public double MyWealthTimePersent; // 时间进度
    public double TargetAmount; //目标值
    public double TargetFinishAmount; // 完成值
    public double TargetAwardAmount; // 奖励
    public String MyWealthStartDateString; // 开始时间
    public String MyWealthEndDateString; // 结束时间
    public ArrayList<MyWealthUseDetailsModelList> myWealthUseDetailsModelList = new ArrayList<>();

/**
 * Non-static inner class, so instances can only be created with an enclosing UserDimensionlity.
 */
public   class  MyWealthUseDetailsModelList{
    public String Amounts;
    public int Sequenced;
    public String UseType;
}



}
