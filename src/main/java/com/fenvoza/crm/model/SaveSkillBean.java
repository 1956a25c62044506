/*
 * Collects one skill record to save. Strings default to empty and counts to zero, while
 * DefaulMessage, SkillMapSign and SkillVoice start null.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class SaveSkillBean {

  public int CustomerID = 0;
  public String ProcessCode = "";
  public String ProcessSkillCode = "";
  public int SkillDuration = 0;
  public DefaulMessages DefaulMessage;
  public SkillMapSigns SkillMapSign;
  /**
   * Both lists start empty, so adding to them needs no null check.
   */
  public List<String> checkedWorkflows = new ArrayList<>();
  public List<ProcessSkillCoordination> ProcessSkillCoordinations = new ArrayList<>();
  public String AttachmentGuids = "";
  public int WorkDuration = 0;
  public VoiceBean SkillVoice;
  public String SalesNotes = "";

  public class DefaulMessages {
    public String CustomerName = "";
    public String Phone = "";
    public String Emails = "";
    public String MessageTitle = "";
    public String Message = "";
  }

  /**
   * Latitude and Longitude default to 0.0 until set.
   */
  public class SkillMapSigns {
    public String Name = "";
    public String Address = "";
    public double Latitude;
    public double Longitude;
  }
}
