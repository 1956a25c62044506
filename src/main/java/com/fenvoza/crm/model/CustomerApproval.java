package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.List;

public class CustomerApproval implements Serializable {
//	"CustomerName": "1",
//			"CustomerID": 1,
//			"Reason": "1",
//			"Voice": null,
//			"AttachmentGuids": null,
//			"SubmitUserName": "1",
//			"StateString": "1",
//			"IsShowApprovalButton": false,
//			"IsShowRejectButton": false,
//			"ApprovalID": 3,
//			"ApprovalUserName": "2",
//			"RefID": 1

    public boolean IsShowApprovalButton;
    /**
     * Both flags are primitives and read false when no value was set.
     */
    public boolean IsShowRejectButton;
    public int CustomerID;
    public String CustomerName;
    public String Reason;
    public String SubmitUserName;
    public String StateString;
    public String ApprovalUserName;
    public int RefID;
    public int ApprovalID;
    /**
     * No initializer and null in the sample, so check for null before iterating.
     */
    public List<String> AttachmentGuids;
    public Voices Voice;
}
