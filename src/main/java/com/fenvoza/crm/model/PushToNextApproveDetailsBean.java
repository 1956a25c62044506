package com.fenvoza.crm.model;

import java.util.List;

/**
 * 推进到下一阶段 审批详情
 */
public class PushToNextApproveDetailsBean {

    /**
     * ID : 1
     * CustomerID : 1
     * CustomerName :
     * CurrentProcessCode : 1
     * CurrentProcessCodeName : 最初阶段
     * NextProcessCode : 2
     * NextProcessCodeName : 下一阶段
     * UserID : 1
     * UserName : Tony
     * Description : 说点什么
     * ApprovalUserName : Alice
     * CompanyID : 1
     * IsShowApprovalButton : true
     * IsShowRejectButton : true
     * ProcessSkillStandards : [{"ProcessCode":"1","ProcessSkillStandardCode":"1","ProcessSkillCode":"1","ProcessReason":"","ProcessRLinkSkillCode":"1","Standard":"规则"}]
     * AttachmentInformations : [{"ID":1,"AttachmentName":"附件","AttachmentType":1,"AttachmentTypeString":"工作流","AttachmentGuid":"附件唯一标识","DownloadUrl":"D:/Files/ceshifile","Size":10}]
     * Voice : {"VoiceGuid":"客户语音QQ613595AB-BCD6-4516-8E25-CC95B4707AB3","Duration":3000}
     * AttachmentGuids : ["附件唯一标识"]
     */

    public int ID;
    /**
     * CustomerID is an int, though CustomerName may be empty as in the example.
     */
    public int CustomerID;
    public String CustomerName;
    public String CurrentProcessCode;
    public String CurrentProcessCodeName;
    public String NextProcessCode;
    public String NextProcessCodeName;
    public int UserID;
    public String UserName;
    public String Description;
    public String ApprovalUserName;
    public int CompanyID;
    public boolean IsShowApprovalButton;
    public boolean IsShowRejectButton;
    /**
     * Voice is a VoiceBean, so a fresh one has "" and 0 rather than null.
     */
    public VoiceBean Voice;
    /**
     * The three lists have no initializer and stay null until set, so check them before iterating.
     */
    public List<String> AttachmentGuids;
    /**
     * Each standard carries IsChecked, which is what this detail uses over the base
     * ProcessSkillStandardBean.
     */
    public List<ProcessSkillStandardWithCheckBean> ProcessSkillStandards;
    public List<AttachmentBean> AttachmentInformations;
    public String StateString;
}
