/*
 * One customer line in a group: id, name and WorkHour, all strings.
 */
package com.fenvoza.crm.model;

public class CrmchildBean {
    public String CustomerID;
    public String CustomerName;
    public String WorkHour;//工时
}
