/*
 * A mutable pair of a label and a float count, with no checks.
 */
package com.fenvoza.eve.utils;

/**
 * 统计百分块数据
 * 
 */

public class ColumnData {
	public String name;
	public float count;
}
