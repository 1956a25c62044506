/*
 * Name, guid and file string for one attachment; it is the element type of ExcutionProcess's file
 * lists.
 */
package com.fenvoza.eve.model;

public class FilesList {
	public String name;
	public String guid;
	public String file;
}
