/*
 * Detail record for one wealth target: an ID, a double target amount, an int finished amount, date
 * and media strings, and two nested lists of use details and recorded entries, both starting
 * empty.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class UserWealthTargetModel {
    /***
     * 目标ID
     */
    public String ID;
    /**
     * 目标值
     */
    public double Amounts;
    /***
     * 目标开始时间
     */
    public String StartTime;
    /***
     *目标结束时间
     */
    public String EndTime;
/**
 * 已经完成值
 */
    public  int FinishedAmount;

    /**
     * 目标使用项
     */
    public String UseItem;

    /**
     * 语音文件
     */
    public String SpeechFiles;

    /**
     * 语音时长
     */
    public String SpeechFilesTime;
    /**
     * 视频
     */

    public String Video;
    /**
     * 目标计划
     */

    public String TargetSchedule;
    /**
     * 目标记录者
     */

    public String TargetRecordedUsers;

    /**
     *用户ID
     */
    public String UserID;
/**
 * 开始日期
 */
    public String StartingDate;
    /**
     * 开始时间String
     */
    public String StartTimeString;
    /**
     * 结束时间String
     */
    public String EndTimeString;

    public String StateString;

    public ArrayList<ltTargetUseDetails> ltTargetUseDetails = new ArrayList<ltTargetUseDetails>();
    /**
     * The element type is the inner ltTargetRecordeds class declared below, which is distinct from
     * the LtTargetRecordeds used elsewhere in the package.
     */
    public ArrayList<ltTargetRecordeds> ltTargetRecordeds = new ArrayList<ltTargetRecordeds>();

    /**
     * Non-static inner classes, so both need an enclosing UserWealthTargetModel to be created; all
     * their fields are Strings, even the amounts.
     */
    public class ltTargetUseDetails{
         public String UseType;
        public String Amounts;
        public String Sequenced;
    }
    public  class ltTargetRecordeds{
        public  String UserWealthTargetID;
        public  String RecordedTime;
        public  String TargetRecordedID;
        public  String Amounts;
        public  String RecordedAmounts;
        public  String Remarks;
    }
}
