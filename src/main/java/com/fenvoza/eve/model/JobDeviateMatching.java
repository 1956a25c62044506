/*
 * Holds the expected value and the actually finished value for one job action, all kept as
 * strings.
 */
package com.fenvoza.eve.model;

public class JobDeviateMatching {

	 public String ActionType;
	 public String ActualFinish;
	 public String JobName;
	 public String JobType;
	 public String Should;
}
