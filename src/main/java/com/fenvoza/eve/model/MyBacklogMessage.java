/*
 * One pending message: a numeric ID, state and type codes, the linked data ID, content, dates and
 * a URL. State and type read as 0 when unset.
 */
package com.fenvoza.eve.model;

public class MyBacklogMessage {
	public int  ID;
	public int MessageState;
	public String DataID;
	public int  MessageType;
	public String User;
	public String UserID;
	public String MessageContent;
	public String DateString;
	public String UrlName;
	public String MessageDate;
	public String UserName;
	public String Url;
	
	 
}
