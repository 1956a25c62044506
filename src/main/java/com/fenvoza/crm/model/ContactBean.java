package com.fenvoza.crm.model;

/**
 * 联系人的数据解析
 */
public class ContactBean {
    public String Email;
    public int ID;
    public int CompanyID;//公司id
    public int CustomerID;//客户id
    public String Name;//联系人
    public String Title;//职务
    public String Phone;//电话
    /**
     * Kept apart from Phone. Both are free-form strings with no format check.
     */
    public String Tel;
}
