/*
 * One user's KPI figures, all as strings, so ranking or totalling users needs each value parsed
 * and nulls handled first.
 */
package com.fenvoza.eve.model;

public class KpiModel {
   public String AttitudeAccounting;
   public String AttitudeScore;
   public String Credit;
   public String EVEValue;
   public String TargetAccounting;
   public String Theefforts;
   public String UserID;
   public String UserName;
   public String targetRate;
}
