/*
 * Plain holder for a message type code, its display name and its count.
 */
package com.fenvoza.eve.model;

public class Count {
	/**
	 * 类型
	 */
	public int MessageType;
	/**
	 * 类型名
	 */
	public String MessageTypeString;
	/**
	 * 数目
	 */
	public int MessageCount;
}
