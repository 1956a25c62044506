package com.fenvoza.crm.model;

/**
 * 回款 审批详情
 */
public class ReceiptApproveModel {

    /**
     * ID : 2
     * No :
     * OrderID : 0
     * OrderName :
     * CustomerName :
     * DocumentAmout : 0
     * DocumentDateTime : 2017-10-01 00:00:00
     * TransactionDateTime : 2017-11-08 11:04:27
     * CompanyID : 1
     * Status : 1
     * StatusString : 待审批
     * ApprovalUserName :
     * SubmitUserName : Alice
     * CreateTime : 2017-11-08 11:04:27
     * IsInvoice : false
     * InvoiceName :
     * IsShowArrivalButton : true
     * IsShowNotArrivalButton : true
     * IsShowInvoiceButton : true
     */

    public int ID;
    public String No;
    public int OrderID;
    public String OrderName;
    public String CustomerName;
    /**
     * DocumentAmout keeps the spelling of the example key, and it is a double here but a String in
     * SaveReceiptBean.
     */
    public double DocumentAmout;
    /**
     * The date fields are Strings in "yyyy-MM-dd HH:mm:ss" form, as in the example.
     */
    public String DocumentDateTime;
    public String TransactionDateTime;
    public int CompanyID;
    public int Status;
    public String ApprovalUserName;
    public String SubmitUserName;
    public String CreateTime;
    public boolean IsInvoice;
    /**
     * OrderIsInvoice is separate from IsInvoice and starts false.
     */
    public boolean OrderIsInvoice;
    public String InvoiceName;
    public boolean IsShowArrivalButton;
    public boolean IsShowNotArrivalButton;
    public boolean IsShowInvoiceButton;
    public String StateString;

    public int CustomerID;

    public int CreateUserID;
}
