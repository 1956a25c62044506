/*
 * Home statistics for a user or department: Achievement against AchievementTarget, plus
 * per-process count and per-skill usage lists. Both lists start empty.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeStatistics implements Serializable {
    public List<ProcessStatistic> ProcessStaticsticsList = new ArrayList<>();//封装环节数量的统计
    public String Type;
    public int AchievementTarget;
    public String ID;
    public String UserID;
    public String DepartmentID;
    public int Achievement;
    public List<ProcessSkillStatistic> ProcessSkillStatisticsList = new ArrayList<>();//封装业务技能的统计

    public class ProcessStatistic implements Serializable {
        public int FollowAmount;//跟进数
        public String ProcessCode;//客户所处的环节，与获取的业务技能对应
        public int CustomerAmount;//客户总数
        public int UnFollowAmount;//未跟进的客户数
        public int NewAmount;//新建客户数
        public String ProcessName;//环节名称
        /**
         * Kept as a string while the counts beside it are ints, so comparing it with
         * CustomerAmount needs parsing first.
         */
        public String TargetAmount;//数量目标，有标准来定义
    }

    public class ProcessSkillStatistic implements Serializable {
        /**
         * UseAmount and TargetAmount are strings; a ratio such as 3 of 5 needs both parsed first.
         */
        public String UseAmount;//使用数量
        public String ProcessSkillCode;//业务技能代码，与获取的业务技能对应
        public String PoccessSkillName;//业务技能名称
        public String TargetAmount;//使用目标，即业务技能标准

    }
}
