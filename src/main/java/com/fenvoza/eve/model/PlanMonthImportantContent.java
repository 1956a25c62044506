/*
 * Editable content of a monthly key task, with its dates, leader ID and state all kept as strings.
 */
package com.fenvoza.eve.model;

public class PlanMonthImportantContent {

	public String Name;
	public String ID;
	public String Description;
	public String StartDate;
	public String EndDate;
	public String Standard;
	public String LeaderID;
	public String State;
}
