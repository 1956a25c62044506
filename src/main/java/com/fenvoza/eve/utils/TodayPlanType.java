/*
 * Integer codes for plan kinds; the value 4 is not assigned.
 */
package com.fenvoza.eve.utils;

public class TodayPlanType {

    public static final int Delay = 1;

    public static final int Today = 2;

    public static final int Superior = 3;

    //月日历
    public static final int Month = 5;

}
