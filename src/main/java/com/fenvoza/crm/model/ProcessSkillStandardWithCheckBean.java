/*
 * Adds an IsChecked flag to the inherited standard fields; it defaults to false.
 */
package com.fenvoza.crm.model;

public class ProcessSkillStandardWithCheckBean extends ProcessSkillStandardBean {

  /** {"IsChecked":true} */
  public boolean IsChecked;
}
