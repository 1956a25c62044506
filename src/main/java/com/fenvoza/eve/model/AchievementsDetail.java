/*
 * Serializable data holder for one achievement detail, with plain string fields and a list of
 * selectable score levels that starts empty.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取成果详情
 */
public class AchievementsDetail implements Serializable {

	/**
	 * 维度可选等级 ID；ResultScoreLevel;Score; SurplusAmount;SurplusAmountInt
	 */
	public List<ResultScoreLevelLimitList> resultScoreLevelLimitLists = new ArrayList<ResultScoreLevelLimitList>();
	/**
	 * 任务时长
	 */
	public String WorkTimeSpan;
	/**
	 * 计划状态
	 */
	public String PlanState;
	/**
	 * 系数
	 */
	public String XValue;
	/**
	 * 本维度总计单位小时
	 */
	public String WorkValue;

	/**
	 * 本维度总计任务时间(小时)
	 */
	public String TotalHours;
	public String CheckTimeSpan;
	public String PlanCheckHours;

	/**
	 * 计划表名称
	 */
	public String Name;
	/**
	 * 重要程度
	 */
	public String PriorityText;
	/**
	 * 计划内容
	 */
	public String Report;
	/**
	 * 计划完成时间
	 */
	public String EndDateText;
	/**
	 * ID
	 */
	public String ID;
	/**
	 * 任务重要等级
	 */
	public String PlanTypeText;
	/**
	 * PlanResultIDList
	 */
	public String PlanResultIDList;

	/**
	 * An inner class distinct from Achieve.ResultScoreLevelLimitList that also carries ID, Score
	 * and SurplusAmount; creating one needs an AchievementsDetail instance.
	 */
	public class ResultScoreLevelLimitList implements Serializable {

		/**
		 * ID
		 */
		public String ID;
		/**
		 * ResultScoreLevel
		 */
		public String ResultScoreLevel;
		/**
		 * Score
		 */
		public String Score;

		/**
		 * SurplusAmount
		 */
		public String SurplusAmount;

		/**
		 * SurplusAmountInt
		 */
		public String SurplusAmountInt;
	}
}
