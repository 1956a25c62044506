/*
 * Serializable holder for a linkable target with an integer ID, an IsAddPlan flag and a plan-date
 * list that starts null.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可关联目标
 * 
 * LtCorrelationPlanDate
 * 
 */
public class CorrelationTargetModel  implements Serializable {

	/**
	 * ID
	 */
	public int ID;

	public boolean IsAddPlan;

	public ArrayList<LtCorrelationPlanDate> ltCorrelationPlanDate;

}
