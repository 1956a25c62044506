package com.fenvoza.crm.model;

import java.io.Serializable;

/*"Name": "12",
         "Title": "12",
         "Phone": "22",
         "Tel": "12",
         "Email": "222",
         "Voice": null,
         "AttachmentGuids": null,
         "SubmitUserName": "222",
         "StateString": null,
         "IsShowApprovalButton": false,
         "IsShowRejectButton": false,
         "ApprovalID": 4,
         "ApprovalUserName": "12",
         "Reason": null,
         "CustomerName": "222",
         "CompanyID": 1,
         "CustomerID": 2,
         "ID": 1*/
public class DeleteContactDetailMoble implements Serializable {
    public int CompanyID;
    /**
     * Null in the sample, as is StateString, so both can be null.
     */
    public String Reason;
    public String CustomerName;
    public String Name;
    public String Title;
    public int CustomerID;
    public String Phone;
    public String Email;
    public String Tel;
    /**
     * Voices type, as in CustomerApproval and GiveUpFollow, unlike the VoiceBean in FollowRemind.
     */
    public Voices Voice;
    public String SubmitUserName;
    public String StateString;
    public boolean IsShowApprovalButton;
    public boolean IsShowRejectButton;
    public int ID;
    public int ApprovalID;
    public String ApprovalUserName;
}
