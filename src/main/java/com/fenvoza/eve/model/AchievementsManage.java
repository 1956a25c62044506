package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * 成果汇报管理（上级）
 */
public class AchievementsManage implements Serializable{


	/**
	 * 工作日期
	 */
	public String Name;

	/**
	 * ID
	 */
	public String ID;
	/**
	 * 时间
	 */
	public String SubmitTimeText;
	/**
	 * 是否已审批
	 */
	public String HasChecked;

	
	/**
	 * 该日工作用时
	 */
	public String DayWorkTimeSpan;
	
	/**
	 * 该日汇报数
	 */
	public String DayValue;
	
}
