/*
 * Plain data holder for one approval history row; SubmitTimeText holds the submit time already
 * formatted, beside the raw SubmitTime string.
 */
package com.fenvoza.eve.model;

/**
 * 审批
 */
public class AchieveHistory {

	public String ResultDay;
	public int ID;
	public String Name;//任务名称
	public String UserName;
	public String ResultDateText;//工作日期
	public int State;
	public boolean ISRepairBefore;
	/**
	 * 是否有高级审批
	 */
	public boolean HasNextApproved;
	/**
	 * 请点击审批
	 */
	public String HasChecked;//已审批
	public String SubmitTimeText;// "MM-dd HH:mm"
	public String SubmitTime;
		 
}
