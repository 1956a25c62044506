package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 今日工作详情
 */
public class TodayWorkResult implements Serializable {
    public String PlanTypeString;//计划类型
    /**
     * 汇报详情
     */
    public String Name;//计划名称
    /**
     * 成果id
     */
    public String ResultID;
    public String PlanID;//计划id
    public String UserID;
    public String WorkTimeSpan;//工作时长
    public String CheckTimeSpan;//审核时长
    public String Report;//汇报
    public String SpeechFiles;//语音
    public String SpeechFilesTime;//语音时长
    public String PlanSpeechFiles;//计划汇报语音
    public String PlanSpeechFilesTime;//计划汇报语音时长
    public String ChangeStateString;//驳回中字样
    public String CurrentDateString;//计划申请时间
    /**
     * A primitive int, so it reads 0 when unset.
     */
    public int DistributionCount;//环节数
    public String PriorityString;// 紧急重要程度
    public int TargetType;// 目标类型
    public String UserTargetName;// 目标名
    public String WorkResultType;// 系统成果类型
    public String Unit;// 目标单位
    /**
     * The element type resolves to the nested PlanWorkFlowList, not to the top-level class of the
     * same name in this package.
     */
    public ArrayList<PlanWorkFlowList> planWorkFlowList = new ArrayList<>();// 计划工作流程
    public String XValue;// 检查级数值
    public String Amount;// 计划输入的值
    public String HasDeliver;

    /**
     * 延期审批
     */
    public String ResultValueTotal;//完成量
    public String CheckTimeSpanTotal;
    public String EndDateString;//结束日期（计划）


    /**
     * 调整值相关
     */
    public String ChangeType; //变更类型
    public String ChangeReason; // 变更原因
    /**
     * A primitive boolean, so it reads false when unset.
     */
    public boolean CanChange; // 是否有效变更；
    public ArrayList<UploadFile> FileList = new ArrayList<>();
    /**
     * 个性化目标分类ID
     */
    public String UserDimensionalityID;
    public String StartDateString;//开始日期（计划）
    public String DelayEndDate;
    public String Finish; // 完成量
    public String FinishAmount; // 完成率
    public String ResultDayString;//日期

    /**
     * Serializable inner class: serializing one also writes its enclosing TodayWorkResult, so that
     * class must stay Serializable too.
     */
    public class PlanWorkFlowList implements Serializable {
        public int ID;// 环节id
        public String Name; // 环节名
        public String PlanID;
        public String Sort;
        public boolean IsCheck;
    }

}
