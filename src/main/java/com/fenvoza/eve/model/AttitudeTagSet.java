/*
 * Serializable tag holding a name and an IsPraise flag kept as a string.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * 提示标签
 * 
 */
public class AttitudeTagSet implements Serializable{
	public String IsPraise;
	public String Name;
}
