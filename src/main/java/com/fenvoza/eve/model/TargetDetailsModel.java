/*
 * Serializable detail record for one target, covering its ID and parent ID, owner, content, volume
 * and unit, type flags, state code, date strings, scores, audit text, change fields and attached
 * files. Every member is a public field and there are no methods, so nothing here restricts State,
 * TargetType or IncreaseDecrease to any set of values. Both UploadFile lists have no initialiser
 * and stay null until assigned, so readers must check them before iterating. Serializing an
 * instance also serializes those lists, which works because UploadFile itself implements
 * Serializable.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 目标详情
 */
public class TargetDetailsModel implements Serializable {

        /**
         * 目标ID
         */
        public    int ID;

        /**
         * 上级目标ID
         */

        public    int ParentTargetID;
        /**
         * 用户ID
         */
        public    String UserID;
        /**
         * 用户名称
         */
        public    String UserName;
        /**
         * 目标名称
         */
        public    String Name;
        /**
         * 目标内容
         */
        public    String TargetContent;
        /**
         * 目标量
         */
        public   String TargetVolume;
        /**
         * 单位
         */
        public   String Unit;
        /**
         * 目标类型，已经经营和日常事务之分，1是经营目标，0是日常事务
         */
        public   int TargetType;
        /**
         * 目标增减值类型
         */
        public   int IncreaseDecrease;
        /**
         * 工作内容（jsonList，只有审批详情才有）
         */
        public   String WorkInstruction;
        /**
         * 工作总结（汇报，只有审批详情可能有）
         */
        public   String WorkSummary;
        /**
         * 当前状态 0默认-1 新建 2提交审批 3审批意见审批打回 4 ①审批打回修改②驳回修改③审批驳回修改 5审批驳回修改后退回 6 审批驳回打回 7审批通过 8目标归档 9目标作废 10 删除 11 目标终止
         */
        public   int State;
        /**
         * 是否现在目标为经营目标（交付物项目）
         */
        public   boolean IsDelivery;

        /**
         * 是否是运作项目  0否 1是
         */
        public boolean  IsOperation;

        /**
         * 开始时间，格式yyyy-MM-dd
         */
        public   String StartTimeString;
        /**
         * 结束时间，格式yyyy-MM-dd
         */
        public   String  EndTimeString;
        /**
         * 审核评分（鸡蛋+数字）
         */
        public   String  ReviewScore;
        /**
         * 自评分
         */
        public   String  Score;

        /**
         * 评分标准
         */
        public   String AssessmentCriteria;

        /**
         * 语音文件,一条
         */
        public String Files;


        /**
         * 审批意见
         */
        public   String  AuditOpinion;

        /**
         * 目标详情-计划汇报-交付物
         */
        public  ArrayList<UploadFile> ltDeliveryFilesModel;

        /**
         * 变更后考核标准
         */
        public   String  ChangeAssessmentCriteria;

        /**
         * 计划汇报-交付物附件
         */
        public   ArrayList<UploadFile>  ltFilesModel;

        /**
         * 变更原因
         */
        public   String  ChangeReason;

        /**
         * 变更后目标内容
         */
        public   String  ChangeTargetContent;
        /**
         * Holds the changed volume as a String, matching TargetVolume; no numeric check is made
         * here.
         */
        public   String  ChangeTargetVolume;
        /**
         * A primitive boolean, so it defaults to false when never assigned.
         */
        public  boolean IsRecorded;//目标录入是否隐藏

        /**
         * 完成量
         */
        public  String  CompletionQuantity;
        /**
         *  完成率
         */
        public  String CompletionRate;

        /**
         * Set separately from UserName; the two are independent fields.
         */
        public String MakeCopyUserName;  //分发下提交人中文名

}
