/*
 * Holds one order approval record as public fields: three int ids, display names, a reason, a
 * Voices recording, two boolean flags and a state string.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class OrderApproval implements Serializable {
    public int ApprovalID;
    public int CustomerID;
    public int OrderID;
    public String CustomerName;
    public String OrderName;
    public String SubmitUserName;
    public String ApprovalUserName;
    public boolean IsShowApprovalButton;
    public boolean IsShowRejectButton;
    public String Reason;
    public Voices Voice;
    public String StateString;
}
