/*
 * Holds one static AlarmHelper that code in the process can set and read.
 */
package com.fenvoza.eve.clock;

public class ObjectPool {
	public static AlarmHelper mAlarmHelper;
}
