/*
 * Plain holder of a file's name, guid and file string, with the same shape as FilesList.
 */
package com.fenvoza.eve.model;

public class FileModel {
	public String name;
	public String guid;
	public String file;
	
}
