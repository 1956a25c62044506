package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * 目标变更记录---修改记录、关闭记录
 */
public class TargetChangeRecords implements Serializable {

    /**
     * 用户名
     */
    public String UserName;
    /**
     * 审批意见状态，文字
     */
    public String AuditOpinionStateString;
    /**
     * 审批意见状态
     */
    public int AuditOpinionState;
    /**
     * 审批意见
     */
    public String AuditOpinion;
    /**
     * 目标ID，用户获取审批记录
     */
    public int TargerChangeID;
    /**
     *审批人姓名
     */
    public String AuditOpinionUsernName;
    /**
     *审批时间
     */
    public String ApprovalTimeString;
    /**
     *原目标内容
     */
    public String OriginalTargetContent;
    /**
     *原目标量
     */
    public String OriginalTargetVolume;
    /**
     *原考核标准
     */
    public String OriginalAssessmentCriteria;
    /**
     *变更后目标内容
     */
    public String ChangeTargetContent;
    /**
     *变更后目标量
     */
    public String ChangeTargetVolume;
    /**
     *变更后考核标准
     */
    public String ChangeAssessmentCriteria;
    /**
     *禁用原因
     */
    public String  DisableReason;

    /**
     *目标变更时间
     */
    public String  ChangeTimeString;
    /**
     *数据类型 0 默认（关闭和变更都用0），1 目标关闭
     */
    public int  DataType;
    /**
     *目标变更类型文字，增减目标值
     */
    public String  ChangeTypeString;
}
