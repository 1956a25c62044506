/*
 * Holds a folder's ID and name with lists of its subfolders and files, both starting empty. A
 * subfolder's FileNumber is kept as a string, so any count arithmetic needs parsing first.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class FolderDetails {
	public String FolderName;
	public ArrayList<ContainFolderDetail> ltContainFolderDetails = new ArrayList<ContainFolderDetail>();
	public ArrayList<UserFileDetail> ltUserFileDetails = new ArrayList<UserFileDetail>();
	public String FolderID;

	public class ContainFolderDetail {
		public String FolderID;
		public String FolderName;
		public String FileNumber;

	}
}
