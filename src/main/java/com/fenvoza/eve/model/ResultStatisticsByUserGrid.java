/*
 * Per-day result entry whose value and identifiers are all Strings.
 */
package com.fenvoza.eve.model;

public class ResultStatisticsByUserGrid {
    public String ResultDayFormat;// 标识哪天的具体值MM-dd
    public String ResultValue;
    public String UserID;
    public String ResultID;
    public String ResultDay;//天
}
