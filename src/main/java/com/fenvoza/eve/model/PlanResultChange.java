/*
 * One change request on a plan result, with type and state as codes and texts, the reason, and a
 * delayed end date string.
 */
package com.fenvoza.eve.model;

public class PlanResultChange {
	public String ID;
	public String PlanResultID;
	public String ChangeType;
	public String ChangeTypeString;
	public String ChangeState;
	public String ChangeStateString;
	public String ChangeReason;
	public String DelayEndDateString;
}
