/*
 * Partner details for a plan: description, date range strings, voice-file fields, and a partner
 * user list that starts empty.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanPartnerDetails implements Serializable {
	public ArrayList<ltPlanPartnerUsers> LtPlanPartnerUsers = new ArrayList<ltPlanPartnerUsers>();
	public String Description;
	public String EndDateString;
	public String ID;
	public String SpeechFiles;
	public String SpeechFilesTime;
	public String StartDateString;

	
}
