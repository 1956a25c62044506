/*
 * One user's sign-in summary, with signed and unsigned counts as strings and a detail list that
 * starts empty.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class GroupUserSigns {

	public String NosignNumber;
	public String SignedNumber;
	public String Url;
	public String UserID;
	public String UserName;
	public ArrayList<UserSigns> ltUserSignDetailed= new ArrayList<UserSigns>();
}
