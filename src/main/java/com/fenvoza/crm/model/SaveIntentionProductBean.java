package com.fenvoza.crm.model;

import java.io.Serializable;

/**
 * Holds one intended product for a customer, with int ids and quantity and a String QuotedPrice.
 */
public class SaveIntentionProductBean implements Serializable {
  public boolean IsMain;
  public int CustomerID;
  public int ProductID;
  public int CompanyID;
  public int Quantity;
  public String QuotedPrice;
}
