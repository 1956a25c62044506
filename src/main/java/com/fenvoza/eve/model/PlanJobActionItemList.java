/*
 * Serializable checklist item of a plan, linked by PlanID, with IsCheck false by default.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class PlanJobActionItemList implements Serializable {
	
	public int ID;	
	public int PlanID;
	public String Sort;
	public String Name;
	public String Plan;
	public boolean IsCheck;
	
}
