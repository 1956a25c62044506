/*
 * Study tool entry for a job, with the file's guid, its size as text, and a URL.
 */
package com.fenvoza.eve.model;

public class JobStudyTools {
	   public String FileGuid;
	   public String FileSize;
	   public String JobName;
	   public String StudyToolsName;
	   public String Url;
}
