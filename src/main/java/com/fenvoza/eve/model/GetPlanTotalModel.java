/*
 * Bundles seven lists: job actions, target dimensions, monthly key tasks, general advocates,
 * company advocates, supervisors and subordinates. Each list starts empty, so a missing section
 * reads as size zero rather than null.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPlanTotalModel implements Serializable
{
	public ArrayList<JobActionModels> jobActionModels=new ArrayList<JobActionModels>();
	public ArrayList<PlanUserTargetDimensionlitys> planUserTargetDimensionlitys=new ArrayList<PlanUserTargetDimensionlitys>();
	public ArrayList<PlanMonthImportants> planMonthImportants=new ArrayList<PlanMonthImportants>();
	public ArrayList<AdvocateModels> advocateModels=new ArrayList<AdvocateModels>();
	public ArrayList<CompanyAdvocateModels> companyAdvocateModels=new ArrayList<CompanyAdvocateModels>();
	public ArrayList<Supervisors> supervisors = new ArrayList<Supervisors>();
	public ArrayList<UnderLingUsers> underLingUsers = new ArrayList<UnderLingUsers>();
	
	/**
	 * Each nested class is inner, non-static and Serializable. Creating one needs an enclosing
	 * GetPlanTotalModel, and serializing one also writes that enclosing object.
	 */
	public class JobActionModels implements Serializable
	{
		public String JobDutyName;		
		public int ID;
		public String JobActionName;
		public int JobTypeEnum;
		public double Xvalue;
		public int Type;				
	}
	public class PlanUserTargetDimensionlitys implements Serializable
	{
		public String UserTargetMonth;
		/**
		 * This ID is an int, while Plan.R_UserTarget_Dimensionality is a String, so copying
		 * between them needs a conversion.
		 */
		public int R_UserTarget_DimensionlityID;	
		public String UserTargetAmount;
		public String UserTargetAndDimensionName;
	}
	public class PlanMonthImportants implements Serializable
	{
		public int ID;
		public String Name;
	}
	public class AdvocateModels implements Serializable
	{
		public int ID;
		public String Name;
		public double Xvalue;
		public int CompanyID;
	}
	public class CompanyAdvocateModels implements Serializable
	{
		public int ID;
		public String Name;
		public double Xvalue;
		
	}
	public class Supervisors implements Serializable{
		public int ID;
		public String UserName;
	}
	public class UnderLingUsers implements Serializable{
		public int ID;
		public String UserName;
	}
}
