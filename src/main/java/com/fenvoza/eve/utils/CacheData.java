/*
 * Keeps one shared holder of cached lists of model objects. getInstance builds the holder on its
 * first call and returns that same object on later calls. Each list stays null until its setter
 * runs. Getters hand back the stored list itself, so any change a caller makes to it is seen by
 * every other reader. setInstance swaps the holder out; given null, it makes the next getInstance
 * start again with an empty holder.
 */
package com.fenvoza.eve.utils;

import com.fenvoza.eve.model.AdvocateCompany;
import com.fenvoza.eve.model.Dimensionlity;
import com.fenvoza.eve.model.PlanDuty;
import com.fenvoza.eve.model.PlanMonthImportantContent;
import com.fenvoza.eve.model.ResultScoreLevel;
import com.fenvoza.eve.model.SteeringPeople;

import java.util.ArrayList;

public class CacheData {
	private static CacheData instance = null;//单例
	private ArrayList<AdvocateCompany> advocateCompanys;
	private ArrayList<SteeringPeople> steeringPeoples;
	private ArrayList<ResultScoreLevel> resultScoreLevels;
	/**
	 * Has the same element type as advocateCompanys but is a separate list, set and read only
	 * through its own accessor pair.
	 */
	private ArrayList<AdvocateCompany> advocateMultiplication;
	private ArrayList<PlanMonthImportantContent>planMonthImportantContents;
	private ArrayList<Dimensionlity>dimensionlities;
	private ArrayList<PlanDuty> planDutys;

	public ArrayList<AdvocateCompany> getAdvocateMultiplication() {
		return advocateMultiplication;
	}

	public void setAdvocateMultiplication(
			ArrayList<AdvocateCompany> advocateMultiplication) {
		this.advocateMultiplication = advocateMultiplication;
	}

	/**
	 * The holder is created on first use, with every list null. The null check carries no locking.
	 */
	public static CacheData getInstance(){
		if(instance==null)
			instance = new CacheData();
		return instance;
	}
	
	public ArrayList<PlanDuty> getPlanDutys() {
		return planDutys;
	}

	public void setPlanDutys(ArrayList<PlanDuty> planDutys) {
		this.planDutys = planDutys;
	}



	

	public ArrayList<AdvocateCompany> getAdvocateCompanys() {
		return advocateCompanys;
	}

	public void setAdvocateCompanys(ArrayList<AdvocateCompany> advocateCompanys) {
		this.advocateCompanys = advocateCompanys;
	}

	public ArrayList<SteeringPeople> getSteeringPeoples() {
		return steeringPeoples;
	}

	public void setSteeringPeoples(ArrayList<SteeringPeople> steeringPeoples) {
		this.steeringPeoples = steeringPeoples;
	}

	public ArrayList<ResultScoreLevel> getResultScoreLevels() {
		return resultScoreLevels;
	}

	public void setResultScoreLevels(ArrayList<ResultScoreLevel> resultScoreLevels) {
		this.resultScoreLevels = resultScoreLevels;
	}

	public ArrayList<PlanMonthImportantContent> getPlanMonthImportantContents() {
		return planMonthImportantContents;
	}

	public void setPlanMonthImportantContents(
			ArrayList<PlanMonthImportantContent> planMonthImportantContents) {
		this.planMonthImportantContents = planMonthImportantContents;
	}

	public ArrayList<Dimensionlity> getDimensionlities() {
		return dimensionlities;
	}

	public void setDimensionlities(ArrayList<Dimensionlity> dimensionlities) {
		this.dimensionlities = dimensionlities;
	}

	/**
	 * Replaces the shared holder. Lists that callers already took from the old holder stay as they
	 * were and are not moved over.
	 */
	public static void setInstance(CacheData instance) {
		CacheData.instance = instance;
	}
	
	
}
