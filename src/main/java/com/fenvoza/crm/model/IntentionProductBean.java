/*
 * Intended product for a customer, mixing types: QuotedPrice is a double, while UnitPrice and
 * Quantity are ints. IDs and CreateTime are strings. In the sample, 8371.0 goes to QuotedPrice and
 * 280 to UnitPrice, which holds whole numbers only.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

//{"Company":"1222","ProductName":" 测试下圣诞v圣诞2","User":"12121212","UserID":4,
// "QuotedPrice":8371.0,"UserName":"2121212","CompanyID":1,"ID":1,"Customer":"4200","UnitPrice":280,
// "CustomerID":220,"IsMain":false,"Quantity":1,"CreateTime":"\/Date(1455346130130+0800)\/",
// "Product":"测试下圣诞v圣诞2","ProductID":4}
public class IntentionProductBean implements Serializable {
    public String Company;

    public String CompanyID;
    public String CreateTime;
    public String Customer;
    public String CustomerID;
    public String ID;
    public boolean IsMain;
    public String Product;
    public String ProductID;
    public String ProductName;
    public int Quantity;
    public double QuotedPrice;
    public int UnitPrice;
    public String User;
    public String UserID;
    public String UserName;


}
