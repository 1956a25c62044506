/*
 * Holds an order to save: the customer id, invoice fields, attachment guids as one string, and two
 * lists of inner-class rows. Both lists start empty, so they are non-null after construction.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaveOrderBean implements Serializable {

  /**
   * CustomerID : 1 OrderDetailList : [{"OrderID":0,"CustomerID":0,"ProductName":"苹果","ProductID":1,"QuotedPrice":10.5,"ContractPrice":11,"Amount":3,"ContractTotalAmount":11}]
   * AttachmentGuids : ["附件唯一标识"]
   */

  public int CustomerID;
  public boolean IsInvoice;
  public String InvoiceName;
  public String AttachmentGuids;
  public List<OrderDetailModel> OrderDetailList = new ArrayList<>();
  public List<ReceiptDetailModel> ReceiptList = new ArrayList<>();

  public class OrderDetailModel implements Serializable {
    /**
     * OrderID : 0 CustomerID : 0 ProductName : 苹果 ProductID : 1 QuotedPrice : 10.5 ContractPrice : 11 Amount : 3 ContractTotalAmount : 11
     */

    public int OrderID;
    public int CustomerID;
    public String ProductName;
    public int ProductID;
    /**
     * QuotedPrice and ContractPrice are Strings here, while ContractTotalAmount is a double.
     */
    public String QuotedPrice;
    public String ContractPrice;
    public int Amount;
    public double ContractTotalAmount;
  }

  public class ReceiptDetailModel implements Serializable {
    /**
     * A boxed Double, so it can be null, unlike the primitive amounts elsewhere.
     */
    public Double DocumentAmout;
    public String DocumentDateTime;
  }
}
