/*
 * Plain data holder pairing a standard and a name with a numeric coefficient and an ID.
 */
package com.fenvoza.eve.model;

/*提倡公司bean*/
public class AdvocateCompany {
	/**
	 * 事的标准
	 */
	public String Standard;
	public String Name;

	/**
	 * 系数
	 */
	public double XValue;

	/**
	 * 重要事ID
	 */
	public String ID;
}
