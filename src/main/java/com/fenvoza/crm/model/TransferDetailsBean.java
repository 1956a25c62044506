/*
 * Holds one transfer record: the from and to user names, a description, a voice, attachment guids
 * and attachment details, two boolean flags and a state string.
 */
package com.fenvoza.crm.model;

import java.util.List;

/**
 * 转交信息
 */
public class TransferDetailsBean {
    public int ID;
    public int CustomerID;
    public String CustomerName;
    public String  ToUserName;
    public String  FromUserName;
    public List<String> AttachmentGuids;
    public VoiceBean Voice;
    public boolean IsShowApprovalButton;
    public boolean IsShowRejectButton;
    public String TransferDescription;
    public String  ApprovalUserName;
    public List<AttachmentBean> AttachmentInformations;
    public  String StateString;

}
