package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * Every field is an int or a String.
 */
public class ResultManageStatisticsGrid implements Serializable {
    public int ID;
    public String Name;
    public String XValue;
    public int State;//状态0(数据库) = 默认, =1          @C页面新建|=8                  @C审批(@B+@C)提交评审|=16                @C直接提交(不评审)|=64                   @C评审中|=128                @B评审完成|=256                 @C评审驳回修改|=512                  @C反馈完成|=1024               @C归档|=4096               @C终结
    public String StateString;//状态： 默认（编辑中） ||  = 8，提交评审@C  = ||= 16，直接提交 不评审@C || = 64，评审中@C  || = 128，评审完成@B || = 256，评审驳回修改@C  || = 512，反馈待确认@C || = 1024，反馈完成 待归档@C  | = 4096，已归档@C  | = 8192，项目终结@C
    public String PlanHours;//预计工时,前台单位不用转换
    public int UserID;//计划所属人
    public String UserName;
    public int LeaderID;
    public String LeaderString;
    public String UserPhotoUrl;
    public String StartDateString;//开始日期（计划）
    public String EndDateString;//结束日期（计划）
    /**
     * A primitive int: if never set it stays 0, which looks the same as zero unapproved plans.
     */
    public int UnApprovedCount;//计划审批，提交的计划未审批数量
    public String Description;//归档时添加的备注
    public String PlanName;//计划名称
    public String PlanContent;//计划描述
    public String Standard;//时间标准
    public String Files;//归档时的附件
    public String SpeechFiles;//语音
    public String SpeechFilesTime;//语音时长
}
