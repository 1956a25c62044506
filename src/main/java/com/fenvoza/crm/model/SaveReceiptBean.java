/*
 * Holds a receipt to save, with the ids as ints and the amount and date as strings.
 */
package com.fenvoza.crm.model;

public class SaveReceiptBean {

    /**
     * ID : 0
     * CustomerID : 1
     * OrderID : 2
     * DocumentAmout : 3
     * DocumentDateTime : 2017-11-08 11:41:00
     */

    public int ID;
    public int CustomerID;
    public int OrderID;
    public String DocumentAmout;
    public String DocumentDateTime;
}
