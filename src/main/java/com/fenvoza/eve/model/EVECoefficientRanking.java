/*
 * Plain row for a ranking list: an integer SerialNumber, with the coefficient values and all other
 * fields as strings.
 */
package com.fenvoza.eve.model;

public class EVECoefficientRanking {
	public String Real;
	public int SerialNumber;
	public String Post;
	public String UserName;
	public String TargetFinish;
	public String EVEValues;
	public String EVECoefficient;
	public String PromotionCoefficient;
	public String Should;
}
