package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * 目标审批
 */
public class TargetApprovalModel implements Serializable {
    /**
     * 用户名称
     */
    public String UserName;
    /**
     * 目标名称
     */
    public String Name;
    /**
     * 目标ID
     */
    public int ID;
    /**
     * 目标量
     */
    public String TargetVolume;
    /**
     * 单位
     */
    public String Unit;
    /**
     * 目标 增减值类型
     */
    public int IncreaseDecrease;
    /**
     * 0 is the default and 1 a project business target; no other values are defined here. These
     * codes are separate from the State codes, which run from 1 to 11.
     */
    public int TargetType; //0 默认，1 项目经营目标
    /**
     * 目标描述
     */
    public String DescriptiveText;
    /**
     * 考核标准
     */
    public String Score;
    /**
     * 当前状态的文字描述
     */
    public String StateString;
    /**
     * 开始时间，格式yyyy-MM-dd
     */
    public String StartTimeString;
    /**
     * 结束时间，格式yyyy-MM-dd
     */
    public String EndTimeString;
    /**
     * 开始时间(yyyy-MM)
     */
    public String StartTime;
    /**
     * 结束时间(yyyy-MM)
     */
    public String EndTime;
    /**
     * 当前状态 1 新建 2 提交审批 3 审批回收被退回 4 ①审批打回修改②驳回修改③审批驳回修改 5 审批驳回修改被退回 6 审批驳回 7 审批通过 8 目标归档 9 目标作废 10 删除 11 目标终止
     */
    public int State;

    /*完成量*/
    public String CompletionQuantity;
    /*完成率*/
    public String CompletionRate;
}
