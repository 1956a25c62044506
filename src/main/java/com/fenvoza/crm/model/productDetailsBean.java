/*
 * Holds one product's data: price and sales volume as longs, a Date CreateTime but a String
 * ModifyTime, and two lists that start empty.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 产品数据
 */
public class productDetailsBean {
    public int ID;
    public String Name;
    public String Description;
    public long UnitPrice;
    public boolean Status;
    public int Inventory;
    public boolean IsLimit;
    public long SalesVolume;
    public Date CreateTime;
    public int CreateUser;
    public String ModifyTime;
    public int ModifyUser;
    public int CreateUserID;
    public int ModifyUserID;
    public int CompanyID;
    public  int CompanyCompanyID;
    public String IsLimitString;
    public String  InventoryString;
    public  int SoldAmount;
    public List<ProductIntent> ProductIntents=new ArrayList<>();
    public List<OrderDetail> OrderDetails=new ArrayList<>();

    /**
     * ProductIntent and OrderDetail declare no fields, so their list elements carry no data.
     */
    public class ProductIntent{
    }

    public class OrderDetail{
    }
}
