/*
 * Holds a skill form result with its identifiers and duration as strings. Content is an ArrayList
 * of Customer entries with no initializer, so it starts null.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveProcessSkillFormResult implements Serializable {

  /**
   * ProcessCode : 111 ProcessSkillCode : 1111 ProcessSkillStandardCode : 标准1 CustomerID : 1 Content : [{"Code":"档案编号","Value":"12落实手机号考试学"}] Duration : 60 DeviceName : 平台
   */

  public String ProcessCode;
  public String ProcessSkillCode;
  public String ProcessSkillStandardCode;
  public String CustomerID;
  public String Duration;
  public String Address;
  public String DeviceName;
  public ArrayList<Customer> Content;
}
