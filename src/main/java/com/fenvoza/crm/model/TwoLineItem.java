/*
 * Holds an id, two text lines and their colors, all as strings.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class TwoLineItem implements Serializable {
  public String ID;
  public String Text;
  public String SubText;
  public String TextColor;
  public String SubTextColor;
}
