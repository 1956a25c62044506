/*
 * Plain pair of a department name and its ID, both strings.
 */
package com.fenvoza.eve.model;

public class CompnayDepartments {
	/**
	 * 名称
	 */
	public String Name;
	/** 
	 * ID
	 */
	public  String ID;

}
