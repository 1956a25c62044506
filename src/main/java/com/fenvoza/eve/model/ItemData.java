/*
 * Display item with a name, image ID, type and a probation flag that defaults to false.
 */
package com.fenvoza.eve.model;

public class ItemData {

	public String Name;
	public int ImageID;
	public String Type;
	public boolean IsProbation;
}
