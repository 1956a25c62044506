/*
 * Serializable holder grouping one work day with its work results in a list that starts empty.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ApprovelWorkResult implements Serializable {
	/**
	 * 工作日期
	 */
	public String WorkDay;

	public ArrayList<WorkResult> WorkResultList = new ArrayList<WorkResult>();
	

}
