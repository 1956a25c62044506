/*
 * Lists a user's unfinished plans and unfinished targets together with an ID. Both lists are null
 * until assigned, so code reading an empty report must null-check rather than rely on size zero.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NotDeliveredDetailed implements Serializable
{
	public ArrayList<LtNotFinishedPlans> ltNotFinishedPlans;
	public ArrayList<LtNotFinishedTargets> ltNotFinishedTargets;
	public int ID;
	
	/**
	 * Inner, non-static Serializable classes, so each instance holds a reference to its enclosing
	 * NotDeliveredDetailed. Serializing an instance writes that enclosing object too.
	 */
	public class LtNotFinishedPlans implements Serializable
	{
		 public  String CheckHours;
		 public  String Day;
		 public  String DescriptiveText;	
		 public  String EndTime; 
		 public  String EndTimeString; 
		 public  String GroupingMonth; 
		 public  String PlanID; 
		 public  String PlanName; 
		 public  String SpeechFiles; 
		 public  String SpeechFilesTime; 		 
		 public  String StartTime; 
		 public  String StartTimeString;
		 public  int State; 
		 public  String StateString;
		 public  String UserName; 
	}
	public class LtNotFinishedTargets implements Serializable
	{
		 /**
		  * Quantities here are doubles, unlike the string CompletionQuantity and TargetVolume in
		  * LtTargetModels, and State is a String rather than an int.
		  */
		 public double CompletionQuantity;
		 public String DescriptiveText;
		 public String EndTime;
		 public String EndTimeString;
		 public String ID;
		 public int IncreaseDecrease;
		 public boolean IsDelivery;
		 public boolean IsRecorded;
		 public String Name;		
		 public String StartTime;
		 public String StartTimeString;
		 
		 public String State;
		 public String StateString;
		 public int TargetType;
		 public double TargetVolume;
		 public String Unit;
		 public String UserName;		
		 public String WeightValue;
	}
}
