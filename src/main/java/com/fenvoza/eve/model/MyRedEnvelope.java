/*
 * One red-envelope award row: plan, steering person, department, ranking, bonus, perfect and
 * super-perfect amounts and counts, total, score level, work hours and voice-file fields. Every
 * value is a String, so amounts must be parsed before summing. MyRedCategory stores these objects
 * as its items.
 */
package com.fenvoza.eve.model;

public class MyRedEnvelope {
   public String AuditDateTimeString;
   public String BonusRanking;
   public String BonusesMoney;
   public String DepartmentName;
   public String FinishDateTimeString;
   public String PerfectAmount;
   public String PerfectRedEnvelope;
   public String PlanId;
   public String PriorityString;
   public String ResultScoreLevelString;
   public String ResultValue;
   public String SpeechFiles;
   public String SpeechFilesTime;
   public String StateString;
   public String SteeringName;
   public String SuperPerfectAmount;
   public String SuperPerfectRedEnvelope;
   public String TotalAmount;
   public String Url;
   public String UserID;
   public String UserName;
   public String WorkHour;
   public String XValue;
   public String planName;
}
