/*
 * Holds one page of process rows: an int total plus a list of rows whose fields are all strings,
 * including ID and FollowProcessCode. The constructor starts Rows empty.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProcessDetailsBean  implements Serializable {

    public ProcessDetailsBean() {
        Rows = new ArrayList<>();
    }

    /**
     * Name : jnodeui工作流测试
     * FollowProcessCode : 113
     * FollowProcessName : 开场白
     * FollowUserName :
     * tel :
     * phone :
     * LastFollowTime : 2100-11-22 04:20:29
     * LastFollowTimeString : 2100年11月22日
     * ID : 8
     */

    public int total;
    public List<rows> Rows;

    public class rows implements Serializable {
        public String Name;
        public String FollowProcessCode;
        public String FollowProcessName;
        public String FollowUserName;
        public String tel;
        public String phone;
        public String LastFollowTime;
        public String LastFollowTimeString;
        public String ID;
        /**
         * A plain string here, while SkillDetailsBean.rows holds ProcessSkillAmount as a nested
         * object.
         */
        public String ProcessSkillAmount;
    }
}
