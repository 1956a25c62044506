/*
 * Notice list entry with a title, content, author, creation date string, and a flag telling
 * whether files are attached.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

public class Notice implements Serializable {
	public String CrateDateString;
	public String ID;
	public String NoticeTitle;
	public String Content;
	public String UserName;
	public boolean IsFile;

}
