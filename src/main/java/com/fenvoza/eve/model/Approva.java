package com.fenvoza.eve.model;

// 审批 bean  首页审批 展示
public class Approva {
	/**
	 * ApprovalType is a String code, so compare it as text: "1", "2" or "3".
	 */
	public String User;
	public String DepartmentName;
	public String ApprovalTypeString;
	/**
	 * 请假ApplicationID
	 */
	public String ApplicationID;
	/**
	 * 请假申请ID
	 */
	public String ID;
	/**
	 * 审批ID
	 */
	public String ApprovalID;
	/**
	 * 小时
	 */
	public String numbers;
	public String Name;
	public String Remark;
	/**
	 * ApprovalTime 申请日期
	 */
	public String ApprovalTime;
	/**
	 * 1请假,2公出,3加班
	 */
	public String ApprovalType;
}
