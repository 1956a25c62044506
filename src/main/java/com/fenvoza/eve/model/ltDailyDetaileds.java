/*
 * Holds a target ID and year with a list of per-day result records, each carrying user, plan,
 * report and speech-file fields.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

public class ltDailyDetaileds {
	public int TargetID; //项目ID
	public String Years; //年份
	public ArrayList<DailyDetaileds> ltDailyDetaileds; //成果信息
	
	public class DailyDetaileds{
		public String UserName;
		public String ResultDay;
		public String PlanID;
		public String SpeechFiles;
		public String SpeechFilesTime;
		public String PlanName;
		public String ResultReport;
	}
}
