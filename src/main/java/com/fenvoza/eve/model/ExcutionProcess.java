/*
 * Groups an execution record's attached files, checklist items and result entries with its
 * descriptive strings. The three top-level lists start empty rather than null, so an absent
 * section reads as size zero.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class ExcutionProcess {
   public ArrayList<FilesList> filesList=new ArrayList<FilesList>();
   public ArrayList<PlanJobActionItemList> planJobActionItemList=new ArrayList<PlanJobActionItemList>();
   public ArrayList<PlanResultExecutionList> planResultExecutionList=new ArrayList<PlanResultExecutionList>();
   public String CreateDateString;
   public String Description;
   public String ID;
   public String Name;
   public String PlanHours;
   public String SpeechFiles;
   public String SpeechFilesTime;
   public String SteeringPeople;
   public String SubmitTimeString;
   public String UserName;
   public String XValue;
	
	/**
	 * Inner, non-static class, so an instance needs an enclosing ExcutionProcess. Inside this file
	 * the name refers to this nested type, not to the top-level PlanJobActionItemList, which has
	 * int ID and PlanID.
	 */
	public class PlanJobActionItemList{
		public String ID;
		public boolean IsCheck;
		public String name;	
	}
	
	public class PlanResultExecutionList{
		public String ChangeReason;
		public int ChangeState;
		public String ChangeStateString;
		public int ChangeType;
		public  String CheckScore;
		public  String CheckScoreLevel;
		public  String CheckTimeSpan;
		public  String CheckTimeString;
		public  String DelayEndDateString;
		public  String Files;
		public  boolean HasDeliver;
		public  String ID;
		public  String OldEndDateString;
		public  String PlanID;
		/**
		 * Unlike filesList below, this list has no initialiser and stays null until assigned.
		 */
		public  ArrayList<AttitudeTagSet> PlanResultAttitudeTagSetList;
		public  String PlanState;
		public  String ReCheckScore;
		public  String Report;
		public  String ResultDayString;
		public  String ResultID;
		public  String ResultValue;
		public  String SpeechFiles;
		public  String SpeechFilesTime;
		public  int State;
		public  String SubmitTimeString;
		public  String WorkInstruction;
		public  String WorkTimeSpan;
		public ArrayList<FilesList> filesList=new ArrayList<FilesList>();

	}
}
