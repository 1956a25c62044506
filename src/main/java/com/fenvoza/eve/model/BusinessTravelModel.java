package com.fenvoza.eve.model;

/**
 * Keeps both raw StartDate/EndDate and their display strings; ID is an int.
 */
public class BusinessTravelModel {

	/**
	 * 公出地点
	 */
	public String WorkingPlace;
	/**
	 * ID
	 */
	public int ID;

	/**
	 * 出差天数
	 */
	public String TravelDays;

	/**
	 * 开始
	 */
	public String StartDate;

	/**
	 * 原因
	 */
	public String TravelReasons;

	/**
	 * 结束
	 */
	public String EndDate;

	/**
	 * 开始
	 */
	public String StartDateString;

	/**
	 * 结束
	 */
	public String EndDateString;
}
