/*
 * Holds one page of skill rows: an int total plus a list of rows, started empty in the
 * constructor, each row with a nested object for skill usage.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkillDetailsBean implements Serializable {


    public SkillDetailsBean() {
        Rows = new ArrayList<>();
    }

    public int total;
    public List<rows> Rows;

    public class rows implements Serializable {
        public String Name;

        // 当前阶段code
        public int FollowProcessCode;
        public String FollowProcessName;

        /**
         * ID and FollowProcessCode are ints here, unlike the String fields in
         * ProcessDetailsBean.rows.
         */
        public int ID;
        public String LastFollowTime;
        public String LastFollowTimeString;
        public String tel;
        public String phone;
        /**
         * Has no initializer, so it stays null until set.
         */
        public ProcessSkillAmounts ProcessSkillAmount;

        public class ProcessSkillAmounts implements Serializable {
            public int UseAmount;
            public String ProcessSkillCode;
            public String ProcessSkillName;
            public String LastUseDateTime;
            public String LastUseDateTimeString;

        }
    }

}
