/*
 * Customer record that keeps three times both as a Date and as a preformatted string: CreateTime,
 * UpdateTime and LastFollowTime. Status pairs with StatusString in the same way. Nothing here
 * keeps each pair in step.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.Date;

public class CustomerModel implements Serializable {
    public int Status;
    public Date UpdateTime;
    public int CompanyID;
    public Date CreateTime;
    public String LastFollowTimeString;
    public String CreateTimeString;
    public String UpdateTimeString;
    public String Phone;
    public String Tel;
    public String FollowProcessCode;
    public String FollowProcessName;
    public String FollowUserName;
    public String Name;
    public String Files;
    public String StatusString;
    public String Address;
    public String Source;
    public Date LastFollowTime;
    public Date GiveUpTime;
    public Date GotoNextPocessTime;
    public int ID;
    public int FollowUserID;
    public String Fax;

}
