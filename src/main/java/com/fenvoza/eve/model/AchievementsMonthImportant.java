/*
 * Plain data holder for an important-month entry and its subordinate plans; allUnderLingPlan
 * starts as an empty list.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

/**
 * 重要月份管理
 */
public class AchievementsMonthImportant {

	/**
	 * Description
	 */
	public String Description;
	/**
	 * EndDateString
	 */
	public String EndDateString;
	/**
	 * ID
	 */
	public String ID;
	/**
	 * LeaderID
	 */
	public String LeaderID;
	/**
	 * Name
	 */
	public String Name;
	/**
	 * Standard
	 */
	public String Standard;
	/**
	 * StartDateString
	 */
	public String StartDateString;
	/**
	 * StateTodayPlanString
	 */
	public String StateTodayPlanString;
	/**
	 * allUnderLingPlan
	 */
	public ArrayList<AllUnderLingPlan> allUnderLingPlan = new ArrayList<AchievementsMonthImportant.AllUnderLingPlan>();

	/**
	 * Static nested, so it can be built without an enclosing instance; PlanHours and XValue are
	 * strings and need parsing for arithmetic.
	 */
	public static class AllUnderLingPlan {
		/**
		 * Name
		 */
		public String Name;
		/**
		 * PlanTypeString
		 */
		public String PlanTypeString;
		/**
		 * PlanHours
		 */
		public String PlanHours;
		/**
		 * XValue
		 */
		public String XValue;
		/**
		 * ID
		 */
		public String ID;

	}
}
