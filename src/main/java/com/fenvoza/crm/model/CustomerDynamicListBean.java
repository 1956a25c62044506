/*
 * One entry in a customer dynamic list: activity type, times and id, a DynamicStatus of Has*
 * counters, the CustomerDynamic summary and a Rows list. Each rows item holds follow-up fields
 * plus a contents list of Content/Value pairs. All the lists start empty.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerDynamicListBean implements Serializable {

    public int ActivityType;
    public String CreateTime;
    public int DynamicID;
    public String ShowTime;
    public DynamicStatus DynamicStatu;
    public CustomerDynamics CustomerDynamic;

    public List<rows> Rows = new ArrayList<>();


    /**
     * The Has* fields are ints, not booleans, so callers compare them against a number rather than
     * testing them as true or false.
     */
    public class DynamicStatus {
        public int HasMap;
        public int HasPicture;
        public int HasVoice;
        public int HasWord;
    }

    public class CustomerDynamics {
        public String CreateTimeString;
        public String ProcessName;
        public String ProcessSkillName;
        public String ProcessMapSign;
        public String UserName;
        public String DeviceName;
        public String Words;
        public String UserPicGuid;
        public List<VoiceBean> voices = new ArrayList<>();
    }

    /**
     * Lower-case class name; the Rows field above is a List of this type, and each instance needs
     * an enclosing CustomerDynamicListBean.
     */
    public class rows {
        public String Type;
        public String CreateTimeString;
        public List<Contents> contents = new ArrayList<>();
        public String ID;
        public String Content;
        public String FollowProcessCode;
        public String CreateTime;
        public String FollowProcessName;
        public String UserPicGuid;
        public String DeviceName;
        public String CustomerID;
        public String Buttons;
        public String Customer, FollowUser, FollowUserID;

        public class Contents implements Serializable {
            public String Content;
            public String Value;
        }
    }
}
