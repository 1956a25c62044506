/*
 * Monthly key task with its guidance, standard, leaders, notice recipients, totals and approval
 * state, plus the subordinate plans under it. LeaderIDString and LeaderNameString start null,
 * while allUnderLingPlan starts empty. DistributionCount is a string here, though Plan keeps it as
 * an int.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanMonthImportant implements Serializable {
	public String GuidingOpinion;
	public String StartDateString;
	public String EndDateString;
	public String Standard;
	public String UserName;
	public String Description;
	public String Name;
	public String ID;
	public String LeaderID;
	public String SpeechFiles;
	public String RealHourTotal;
	public String ResultValueTotal;
	public String ResultScoreText;
	public String Summary;
	public ArrayList<String> LeaderIDString;
	public ArrayList<String> LeaderNameString;
	public ArrayList<AllUnderLingPlan> allUnderLingPlan=new ArrayList<AllUnderLingPlan>();
	
	public String NoticeUserID;
	public String NoticeUserString;

	public String ApprovalOpinion;
	public boolean IsPlanSubmited;
	public String StateTodayPlanString;
	public boolean IsPlanFinish;
	public String DistributionCount;
	
	/**
	 * Inner, non-static class, so serializing an entry also writes its enclosing
	 * PlanMonthImportant.
	 */
	public class AllUnderLingPlan implements Serializable
	{
		public String ActualHours;
		public String Description;
		public String ID;
		public String Name;
		public String PlanHours;
		public String SpeechFiles;
		public String SubmitTimeString;
		public String XValue;
		public String PlanTypeString;
	}
}
