/*
 * One time-group label with its plans. The list is null until assigned.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LtCorrelationPlanDate implements Serializable{
	public String TimeClassification;
	public ArrayList<LtCorrelationPlans> ltCorrelationPlans;
}
