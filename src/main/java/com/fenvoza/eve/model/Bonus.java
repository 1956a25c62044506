/*
 * Plain data holder for one bonus entry: the amount is a double, while the date and type come as
 * display strings.
 */
package com.fenvoza.eve.model;

/**
 * 获取用户资金
 */
public class Bonus {


	/**
	 * 用户名
	 */
	public String UserName;

	public String BonusesDateString;

	public String BonusesTypeString;

	public String ID;

	public double BonusesMoney;

	public String UserID;

}
