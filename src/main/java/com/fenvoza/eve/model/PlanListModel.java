/*
 * A user's plans, held both as PlanCategory groups and as a flat list. Both lists start null.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class PlanListModel {
	public String Url;
	public String UserName;
	public String UserID;
	public ArrayList<PlanCategory> planList;
	public  ArrayList<Plan> ltPlanModels;
}
