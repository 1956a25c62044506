/*
 * One job action under a job duty, with its type, X value and standard as strings.
 */
package com.fenvoza.eve.model;

public class PlanDuty {
	public String Type;
	public String ID;
	public String JobActionName;
	public String XValue;
	public String Standard;
	public String JobDutyName;
	public String JobDutyID;
}
