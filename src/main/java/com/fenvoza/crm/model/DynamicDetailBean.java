/*
 * Dynamic detail: title and type strings plus three detail objects, for a transfer, a push-to-next
 * approval and a skill detail.
 */
package com.fenvoza.crm.model;

public class DynamicDetailBean {
    /*
 Transfer: 转移详细信息
PushToNext:推送下一个负责人
SkillDynamicDetail: 技能与工作流 协调沟通，附件，图章，
*/
    public String DynamicTitle,DynamicType;
    public TransferDetailsBean TransferDynamicDetail;
    public PushToNextApproveDetailsBean PushToNextDetail;
    public CustomerDynamicDetailShow SkillDynamicDetail;

}
