/*
 * Share target for one customer: a user with company, department and role ids and names, plus an
 * IsTargetShare flag.
 */
package com.fenvoza.crm.model;

public class CustomerShareByCustomerIDBean {


    public String CompanyID;
    public String CompanyName;
    public String DepartmentID;
    public String DepartmentName;
    public String FilePath;
    public String ID;
    public boolean IsTargetShare;
    public String RoleID;
    public String RoleName;
    public String UserName;

}
