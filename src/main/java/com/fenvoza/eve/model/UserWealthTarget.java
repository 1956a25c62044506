/*
 * Holds an int total and an initially empty list of rows entries; nothing here keeps total in step
 * with the list size.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class UserWealthTarget {
    public int total;
    public ArrayList<rows> Rows=new ArrayList<rows>();
/**
 * Non-static inner class, so each rows instance needs an enclosing UserWealthTarget.
 */
public  class rows{
    public String ID;
    public String StartTime;
    public String EndTime;
    public int FinishedAmount;//已完成
    public String UseItem;
    public String SpeechFiles;
    public String SpeechFilesTime;
    public String Video;
    public String TargetSchedule;
    public String TargetRecordedUsers;
    public String UserID;
    public String StartingDate; //开始时间
    public  String StateString;//状态
    public double Amounts;//目标值
}
}
