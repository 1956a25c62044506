package com.fenvoza.eve.model;

import java.util.ArrayList;

/**
 * Holds one user's totals plus per-month rows in attitudeTagSetStatistics.
 */
public class AttitudeTagSetStatisticModel {
	
	/**
	 *UserID; Year; Month; AttitudeScore; PraiseAmount; BadAmount
	 */
	 public ArrayList<AttitudeTagSetStatistics> attitudeTagSetStatistics;
	
	/**
	 * Non-static inner class, so each row needs an outer instance. The list above is never
	 * initialised, so it stays null until assigned.
	 */
	public class AttitudeTagSetStatistics{
	/**
	 *UserID
	 */
	public String UserID;
	/**
	 *Year
	 */
	public String Year;
	/**
	 *Month
	 */
	public String Month;
	/**
	 *AttitudeScore
	 */
	public String AttitudeScore;
	
	/**
	 * 名称
	 */
	public String Name;
	
	/**
	 * 年月ID
	 */
	public String ID;
	
	/**
	 * PraiseAmount
	 */
	public String PraiseAmount;
	/**
	 * BadAmount
	 */
	public String BadAmount;
	}
	
	/**
	 * ID
	 */
	public String ID;
	
	/**
	 * 名称
	 */
	public String Name;
	
	/**
	 * UserID
	 */
	public String UserID;
	/**
	 * UserName
	 */
	public String UserName;
	/**
	 * Year
	 */
	public String Year;
	/**
	 * Month
	 */
	public String Month;
	/**
	 * AttitudeScore
	 */
	public String AttitudeScore;
	/**
	 * PraiseAmount
	 */
	public String PraiseAmount;
	/**
	 * BadAmount
	 */
	public String BadAmount;
	
}
