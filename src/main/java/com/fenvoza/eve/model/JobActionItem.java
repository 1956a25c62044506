/*
 * Serializable job action item. Its int and boolean fields read as 0 and false when unset.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class JobActionItem implements Serializable{
	
	public String Guid;
	public String Name;
	public String url;
	
	public int ID;
	public int JobActionID;
	public boolean Flag;
}
