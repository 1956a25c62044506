/*
 * Weight list holder: an edit flag, a total weight, a month and a user ID, and a list left null.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class UserTargetWeight {

    /**
     * 是否可编辑
     */
    public boolean IsOperation;
    /**
     * 权重总值
     */
    public  int  WeightValue;
    public  int  CurrentMonth;
    public  int UserID;
    /**
     * 列表数据
     */
    public ArrayList<TargetWeightModel> ltTargetWeights;
}
