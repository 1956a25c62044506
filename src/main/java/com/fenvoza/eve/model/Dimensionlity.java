/*
 * Plain pair of two strings, an ID and a display name.
 */
package com.fenvoza.eve.model;

public class Dimensionlity {
	public String R_Usertarget_DimensionlityID;
	public String UserTargetAndDimensionName;
}
