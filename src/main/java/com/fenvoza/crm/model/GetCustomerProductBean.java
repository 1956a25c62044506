/*
 * Product linked to a customer, with every value stored as a string, including the prices,
 * Discount and IDs that appear as numbers in the sample above. Callers must parse before doing
 * arithmetic, for example Double.parseDouble(ContractPrice) to get 9100.0.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class GetCustomerProductBean implements Serializable {
    /*  "CompanyID":1,
        "ContractPrice":9100.0,
        "CreateTime":"\/Date(1456115745247+0800)\/",
        "CustomerID":298,
        "CustomerProductCustomer":0,
        "CustomerProductCustomerProduct":0,
        "CustomerProductProduct":0,
        "Discount":0.8,
        "ID":15,
        "PreferentialPrice":180.0,
        "ProcessCode":"1fec7070-c107-eb80-c4db-aacf10727d69",
        "ProductID":3,
        "ProductName":"你只能你只能你只能你只能你只能你只能你只能你只能",
        "QuotedPrice":100.0,
        "UnitPrice":0.0,
        "UserID":395*/
    public String CompanyID;
    public String ContractPrice;
    public String QuotedPrice;
    public String UnitPrice;
    public String PreferentialPrice;
    public String Discount;
    /**
     * Kept as raw text; the sample shows it in a /Date(...)/ form, not as a plain date.
     */
    public String CreateTime;
    public String CustomerID;
    public String CustomerProductCustomer;
    public String CustomerProductCustomerProduct;
    public String CustomerProductProduct;
    public String ID;
    public String ProcessCode;
    public String ProductID;
    public String ProductName;
    public String UserID;


}
