/*
 * Holds a skill form result like SaveProcessSkillFormResult, but with an int CustomerID, a voice,
 * words and Content as a String. The Customer list moves to CustomerAttributeValue.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveProcessSkillFormResultBean implements Serializable {

  /** ProcessCode : 111 ProcessSkillCode : 1111 ProcessSkillStandardCode : 标准1 CustomerID : 1 Content : [{"Code":"姓名","Value":"张三"}] Duration : 60 DeviceName : 平台 */

  public String ProcessCode;
  public String ProcessSkillCode;
  public String ProcessSkillStandardCode;
  public int CustomerID;
  public String Duration;
  public String Address;
  public String DeviceName;
  public String Words;
  public ArrayList<Customer> CustomerAttributeValue;
  public VoiceBean Voice;
  public String Content;
}
