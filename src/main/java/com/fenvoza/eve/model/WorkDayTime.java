/*
 * Three doubles holding a count and two hour values, with no logic.
 */
package com.fenvoza.eve.model;

public class WorkDayTime {
    public  double HoursCount;//总分钟
    public  double StratHours ;// 上班
    public  double EndHours ; // 下班
}
