/*
 * Row for managing monthly key tasks. _parentId holds a parent row's ID, and the row carries both
 * a string state and an int tyState. Count is an int while HourCount is text.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class PlanMonthImportantAdministration implements Serializable {
	public int ID;
	public int _parentId;
	public String Name;
	public String LeaderID;
	public String StartDateString;
	public String EndDateString;
	public String SpeechFiles;
	public String BelongYear;
	public String BelongMonth;
	public String  state;
	public int tyState;
	public String LeaderString;
	public String StateString;
	public  int Count;
	public String HourCount;
	
}
