/*
 * Full notice with its attached files. The file list is null until assigned.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class NoticeDetal {

	public String CrateDateString;
	public String ID;
	public String Title;
	public String Content;
	public String UserName;
	public ArrayList<UploadFile> ltFilesModel;

}
