package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * Serializable leave or overtime application. Times, hours and counts are kept as strings, while
 * state and type are int codes.
 */
public class WorkdayApproval implements Serializable {
	public String ID;//请假申请id
	public String UserID;//用户ID
	public String UserName;//用户名称
	public String ApprovalID;//审批id
	public String ApprovalName;//审批名字
	public String Reason;//申请原因
	public String StartTime;//开始时间
	public String StartHours;//开始时间点
	public String EndTime;//结束时间
	public String EndHours;//结束时间点
	public String LinkResponsibleID;//负责人ID，我的领导 是谁
	public String HoursCount;//总时间
	public String LeaveType;//请假类型
	public int ApplicationState;//申请状态  1 审核 2审核通过 3审核不通过
	public String StratTimeString;
	public String EndTimeString;
	public String ApplicationStateString;
	/**
	 * This is a boolean field, so the 0 and 1 in its comment read as false and true.
	 */
	public boolean IsTopLeader;  //0不是公司领导  1是
	public int DataType;//请假或加班类型 1加班 2请假
	public String DataTypeString;//请假或加班名称  请假  加班
	public int LeaveTypeEnum; //请假类型ID
	public String LeaveTypeString; //请假类型
}
