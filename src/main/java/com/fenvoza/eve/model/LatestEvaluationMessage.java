/*
 * Latest evaluation of a plan result: score, level, state, priority with its display text, and
 * voice-file fields. State and Priority are strings here, alongside their separate text fields.
 */
package com.fenvoza.eve.model;

public class LatestEvaluationMessage {
   public String CheckScore;
   public String CheckTimeSpan;
   public String Name;
   public String PlanID;
   public String PlanResultID;
   public String PlanStateText;
   public String Priority;
   public String PriorityText;
   public String ResultScoreLevel;
   public String SpeechFiles;
   public String SpeechFilesTime;
   public String State;
   public String XValue;
}
