/*
 * Serializable monthly summary holding a month String, an overall rate and a list of MyTarget
 * entries that starts empty.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TargetStatistics implements Serializable {

    public String Month;            //日期格式为yyyy-MM
    public String TargetRate;   //目标完成率
    public ArrayList<MyTarget> TargetList = new ArrayList<MyTarget>();


    /**
     * Non-static inner class, so creating one with new requires an enclosing TargetStatistics; its
     * Month is an int, unlike the outer String Month.
     */
    public class MyTarget {
        public int TargetID;
        public int UserID;
        public String TargetName;
        public String TargetVolume;
        public String CompletionQuantity;
        public String Rate;
        public String Score;
        public String DescriptiveText;
        public String StartTime;
        public String EndTime;
        public int Month;
        public String WeightValue;
        public int TargetType;
        public String Unit;
        public String StateString;
        public int DataType;
        public int IncreaseDecrease;
    }
    }
