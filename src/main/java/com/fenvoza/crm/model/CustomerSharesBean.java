/*
 * One customer share record: the sharing user, the target user, the customer and the creation
 * time, all strings.
 */
package com.fenvoza.crm.model;

public class CustomerSharesBean {
    public String CreateTime;

    public String Customer;

    public String CustomerID;

    public String CustomerName;

    public String ID;

    public String ShareUser;

    public String ShareUserID;

    public String TargetUser;

    public String TargetUserID;

    public String TargetUserName;

}
