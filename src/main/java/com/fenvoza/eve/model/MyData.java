/*
 * Title and value string pair.
 */
package com.fenvoza.eve.model;

public class MyData {
	public String title;
	public String values;
}
