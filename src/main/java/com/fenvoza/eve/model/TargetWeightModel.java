/*
 * Weight entry for one target: integer ID, data type and weight, a name, and date strings.
 */
package com.fenvoza.eve.model;

public class TargetWeightModel {
    /**
     * 目标主ID
     */
    public int TargetID;
    public int DataType;
    public String Name;
/**
 * 目标权重
 */
    public int WeightValue;
/**
 * 开始时间
 */
    public String StartTimeString;

    /**
     * 结束时间
     */
    public String EndTimeString;
}
