/*
 * Serializable record of a flag, an ID String, a unit String and an LtTargetRecordeds list left
 * null until assigned.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 目标录入详情
 */
public class TargetRecordedDetails implements Serializable {

    /**
     * 是否在目标录入入口下显示录入项
     */
    public boolean IsAddRecorded;
    /**
     * 父目标ID
     */
    public String ID;

    /**
     * 录入记录
     */
    public ArrayList<LtTargetRecordeds> ltTargetRecordeds;

    public String Unit;  //目标单位


}
