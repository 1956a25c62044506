/*
 * One plan within a time group: dates kept both raw and as display strings, day and month grouping
 * keys, and voice-file fields. Every field is a String, including State.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class LtCorrelationPlans implements Serializable{
	public String Day;
	public String DescriptiveText;
	public String EndTime;
	public String EndTimeString;
	public String GroupingMonth;
	public String PlanID;
	public String PlanName;
	public String SpeechFiles;
	public String SpeechFilesTime;
	public String StartTime;
	public String StartTimeString;
	public String State;
	public String StateString;
	public String UserName;
}
