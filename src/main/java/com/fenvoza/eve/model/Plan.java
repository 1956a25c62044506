/*
 * Central plan record: identifiers, dates in raw and display form, priority, type and state codes
 * with their texts, the people involved, file references, hours and values. It also holds nested
 * lists of partners, job action items and execution entries. Most values are strings; the few
 * primitives read as 0 or false when unset. No serialVersionUID is declared, so any field change
 * alters the computed version and older serialized forms stop loading.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Plan implements Serializable {
	public String ID;
	public String Name;
	public String KeyID;
	public String ParentPlanID;
	public String ProjectID;
	public String AdvocateCompanyID;
	public String AdvocateID;
	public String Files;
	/**
	 * These list fields, like AppFilesListGuid and AppFilesListName, start null, while
	 * userPartner, planJobActionItems and planExecutionProcessList below start empty.
	 */
	public ArrayList<String> FileNames;
	public ArrayList<String> Guids;
	public String StartDate;
	public String FinishDate;
	public String Requirement;
	public int PlanPriorityEnum;
	public String Priority;
	public String PriorityString;
	public String PlanType;
	public String PlanTypeEnum;
	public String PlanTypeString;
	public String State;
	public String StateString;
	public String StartDateString;
	public String FinishDateString;
	public String LeaderName;
	public String LeaderID;
	public String Partner;
	public String PartnerName;
	public String SteeringPeople;
	public String SteeringPeopleID;
	public String PlanSubmitTimeString;
	public String PlanCreateDateString;
	public String StateTodayPlanString;
	public String TodayPlanTypeString;
	public String Description;	
	public String PlanValue;
	public String PlanHours;
	public String PlanHoursTemp;
	public String Remark;
	public String StateName;
	public String OrderNum;
	public String User;
	public String User1;
	public String Plan1;
	public String Plan2;
	public String ChangeState;
	public String EndDate;
	public String EndDateString;
	public String PlanChangeID;
	public String R_UserTarget_Dimensionality;
	public String FileList;
	public String DescriptiveText;
	public String PlanResults;
	public String PlanChanges;
	public String StartEndDateString;
	public String Planchange;
	public String PlanStateEnum;
	public String PlanStateString;
	public String CreateDate;
	public String JobDutyAndJobActionName;
	public String JobDutyID;
	public String TargetName;
	public String TargetID;
	public String TargetContentID;
	public String TargetContent;
	public String UserName;
	public String UserTargetName;
	public String UserDimensionalityID;
	public String SubmitTime;
	public String SubmitTimeString;
	public String JobActionItemFile;
	public int IsPartnerPlan;
	public int TodayPlanType;
	public String PlanMonthImportantName;
	public String PlanMonthImportantID;
	public String JobActionID;
	public boolean PlanIsAutoChecked;
	public String AdvocateName;
	public String AValue;
	/**
	 * Serialized together with Plan. PlanPartnerJson pins its serialVersionUID to 1L, so its
	 * stream version does not shift when its fields change.
	 */
	public PlanPartnerJson PlanPartner;
	public ArrayList<String> AppFilesListGuid;	
	public ArrayList<String> AppFilesListName;
	public int DistributionCount;
	public String SpeechFiles;
	
	/**
	 * XValue is a double here, while PlanValue, PlanHours and CheckHours are strings.
	 */
	public double XValue;
	public String CheckHours;
	
	
	public String CheckTime;
	public String CheckPlanHourString;
	public String ResultScore;
	public String CheckTimeString;
	
	public ArrayList<UserPartner> userPartner=new ArrayList<UserPartner>();
	public ArrayList<PlanJobActionItems> planJobActionItems=new ArrayList<PlanJobActionItems>();
	public ArrayList<PlanExecutionProcessList> planExecutionProcessList =new ArrayList<PlanExecutionProcessList>();

	/**
	 * The nested classes are inner and non-static, so each needs an enclosing Plan to be created,
	 * and serializing one also writes that Plan.
	 */
	public class UserPartner implements Serializable{
		public int ID;
		public String UserName;
		
	}
	public class PlanJobActionItems implements Serializable{
		public int ID;
		public String Name;
		public int JobActionID;		
	}
	public class PlanExecutionProcessList implements Serializable
	{
		public String ResultValue;
		public String CheckScoreLevel;
		public String WorkInstruction;
		public String Files;		
		public String CheckTime;
		public String CheckTimeSpan;
		public String Report;
		public String CheckTimeString;
		public String SubmitTimeString;
		public String WorkTimeSpan;
		public String SpeechFiles;
		public String SpeechFilesTime;
		public boolean HasDeliver;
	}

}
