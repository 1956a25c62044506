/*
 * Partner assignment data held inside Plan. Its serialVersionUID is fixed at 1L, so compatible
 * field changes keep older serialized copies readable.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class PlanPartnerJson implements Serializable{

	private static final long serialVersionUID = 1L;
	public String PartnerPeopleID;
	public String StartDate;
	public String EndDate;
	public String Description;
	public String SpeechFiles;
	public String SpeechFilesTime;
	public String ID;
	

}
