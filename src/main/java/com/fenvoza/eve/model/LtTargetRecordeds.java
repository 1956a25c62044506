/*
 * One recorded amount against a target, linked by TargetRecordedID and UserWealthTargetID, with
 * the record time both raw and formatted.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class LtTargetRecordeds implements Serializable
{
	 public String Amounts;
	 public boolean IsOperation;
	 public String RecordedAmounts;
	 public String RecordedTime;
	 public String RecordedTimeString;
	 public String Remarks;
	 public String TargetRecordedID;
	 public String UserWealthTargetID;
}
