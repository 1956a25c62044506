/*
 * Product picked for a deal: stock, price and limit data, plus the chosen Quantity and
 * QuotedPrice, neither of which appears in the sample above.
 */
package com.fenvoza.crm.model;

public class ChoiceDealProductBean {
    /*	"CompanyID":1,
        "ID":2,
        "IsLimit":false,
        "Inventory":50,
        "Name":"商品1",
        "UnitPrice":1,
        "SaledAmount":100,*/
    public int CompanyID;
    public int ID;
    public int Inventory;

    public boolean IsLimit;

    public String Name;

    public int Quantity;//这个是数量
    public long QuotedPrice;

    public int SaledAmount;
    public long UnitPrice;

}
