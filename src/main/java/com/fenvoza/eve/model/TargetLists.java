/*
 * Serializable row of one target's figures: volume and completion are doubles, while rate, score,
 * dates, month and weight stay Strings.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class TargetLists implements Serializable {
    public  String DataType;
    public  String TargetID;
    public  String UserID;
    public  String TargetName;
    public double TargetVolume;
    public double CompletionQuantity;
    public  String Rate;
    public  String Score;
    public  String StartTime;
    public  String EndTime;
    public  String Month;
    public  String WeightValue;
    public int TargetType;
    public  String Unit;

}
