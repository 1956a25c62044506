/*
 * Plain holder for approval data to be written back; PlanResultID, ChangeState and CheckScore are
 * integer codes and CheckTimeSpan is a double.
 */
package com.fenvoza.eve.model;

/**
 * 审批接口/写入保存数据
 */
public class CheckedResultData {
    public String WorkInstruction;
    public int PlanResultID;
    /**
     * 1-只补录用时；2-用时没问题点升级，或4审批
     */
    public int ChangeState;
    public double CheckTimeSpan;
    /**
     * 1-差，2-标准，3-好
     */
    public int CheckScore;
    /**
     * 添加标签 AttitudeTagSetJsonList
     */
    public String AttitudeTagSetJsonList;
    public String SpeechFiles;
}
