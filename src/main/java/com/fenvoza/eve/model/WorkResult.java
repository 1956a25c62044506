package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * 工作成果
 */
public class WorkResult implements Serializable {
    public String Name;//计划名称
    public String WorkTimeSpan;//工作时长
    public String CheckTimeSpan;//审核时长
    public String Report;//汇报
    public String SpeechFiles;//语音
    /**
     * A second recording, paired with SpeechFilesTime1 just as SpeechFiles is paired with
     * SpeechFilesTime.
     */
    public String SpeechFiles1;//语音2
    public String SpeechFilesTime;//语音时长
    public String SpeechFilesTime1;//语音时长2
    public String AttitudeTagSetJsonList;//评星
    public String WorkInstruction;//工作指示
    /**
     * The score is held twice: as display text here and as CheckScore below.
     */
    public String CheckScoreString;//审核打分,鸡蛋数
    public String CheckScore;//审核打分
    public String StateString; //作业状态
    public String PlanResultID;//计划成果ID
}
