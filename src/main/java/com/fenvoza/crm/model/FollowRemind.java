package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.Date;

public class FollowRemind implements Serializable {
  /*"ReminderTime": "2016-02-03 11:06:38",
          "Remark": "大",
          "ID": 4,
          "Title": "13",
          "IsProcess": false,
          "CustomerID": 1,
          "CreateTime": null,
          "Voice": null*/
    public Date ReminderTime;
    public String Remark;
    /**
     * Text, although the sample ID is the number 4.
     */
    public String ID;
    public String Title;
    public boolean IsProcess;
    public int CustomerID;
    public Date CreateTime;
    /**
     * VoiceBean type, and null in the sample.
     */
    public VoiceBean Voice;
}
