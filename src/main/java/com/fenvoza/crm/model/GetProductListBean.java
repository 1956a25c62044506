package com.fenvoza.crm.model;

import java.io.Serializable;

/*"CompanyID": 1,
    "SoldAmount": 11,
    "ID": 1,
    "IsLimit": false,
    "Inventory": 1,
    "Name": "1",
    "UnitPrice": 1*/
public class GetProductListBean implements Serializable {
    public int CompanyID;
    /**
     * The sample key is SoldAmount, whereas ChoiceDealProductBean uses SaledAmount.
     */
    public long SoldAmount;
    public int ID, Inventory;
    public boolean IsLimit;
    public String Name;
    public long UnitPrice;//产品单价

}
