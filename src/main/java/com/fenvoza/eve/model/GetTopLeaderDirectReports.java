/*
 * One direct report, with a numeric ID and a user name.
 */
package com.fenvoza.eve.model;

public class GetTopLeaderDirectReports {

	public int ID;
	public String userName;
}
