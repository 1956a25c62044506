/*
 * Serializable data holder for an achievement record, holding per-plan details and score-level
 * limits, where each detail nests a change record, execution-process entries and attachment lists.
 * The nested classes are inner, not static, so each instance keeps a reference to its enclosing
 * object, and serializing one writes that enclosing object too. List fields start as empty lists
 * except AttitudeTagList, and the PlanJobActionItemIDList array starts null, so those two need a
 * null check before use.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Achieve implements Serializable {
	public String ResultDateText;
	public String ID;
	public String Name;
	public String UserID;
	public int State;

	public String PlanResultIDList;

	public String WorkInstructionList;
	public String WorkLog;

	/**
	 * 是否有高级审批
	 */
	public String HasNextApproved;
	/**
	 * 工作状态改变数
	 */
	public String ChangeStateList;
	/**
	 * 等级数
	 */
	public String CheckScoreList;
	/**
	 * 工作用时数
	 */
	public String CheckTimeSpanList;

	/**
	 * Starts empty, so it can be iterated before any data is filled in.
	 */
	public ArrayList<PlanResultDetails> planResultDetails = new ArrayList<PlanResultDetails>();
	/**
	 * Typed with the qualified name Achieve.ResultScoreLevelLimitList, a different type from the
	 * same-named inner class of AchievementsDetail.
	 */
	public ArrayList<ResultScoreLevelLimitList> resultScoreLevelLimitList=new ArrayList<Achieve.ResultScoreLevelLimitList>();
	
	/**
	 * Being an inner class, it can only be created from outside through an Achieve instance, as in
	 * achieve.new ResultScoreLevelLimitList().
	 */
	public class ResultScoreLevelLimitList implements Serializable{
	/**
	 * 数量上限
	 */
	public String SurplusAmountInt;
	public String ResultScoreLevel;
	}
	/**
	 * Its own inner classes PlanResultChange and PlanExecutionProcessList sit one level deeper, so
	 * creating one of those needs a PlanResultDetails instance.
	 */
	public class PlanResultDetails implements Serializable {

		/**
		 * Text form kept beside the boolean HasDeliver declared further down.
		 */
		public String HasDeliverText;
		public String Name;
		/**
		 * 任务，计划表名字
		 */
		public String PlanTypeRelationName;
		/**
		 * 1-计划表，2-任务
		 */
		public String PlanTypeRelation;
		/**
		 * 计划名称
		 */
		public String PlanTypeText;
		/**
		 * 目标维度
		 */
		public String UserTargetDimensionalityID;
		/**
		 * 默认本维度标准时间段目标完成
		 */
		public String UserTargetDimensionalityFinish;
		/**
		 * 优先级
		 */
		public String PriorityText;
		/**
		 * 优先级
		 */
		public String Priority;
		/**
		 * 分配次数
		 */
		public int DistributionCount;
		/**
		 * 单位
		 */
		public String Unit;
		/**
		 * A plain string, separate from the typed FileList below that holds UploadFile entries.
		 */
		public String Files;
		public String EndDateText;
		/**
		 * 流水号
		 */
		public String ID;
		/**
		 * 任务计划ID
		 */
		public String PlanID;
		/**
		 * 任务主题（计划内容）
		 */
		public String Description;
		/**
		 * 要求
		 */
		public String Requirement;
		/**
		 * 用时（单位：小时）
		 */
		public String PlanCheckHours;
		/**
		 * 点赞-1差评-0标准-1好评
		 */
		public ArrayList<AttitudeTagSet> AttitudeTagList;
		/**
		 * 计划类型ID（常规，下达）
		 */
		public int ClassifyType;
		/**
		 * 1-常规任务；2-下达任务
		 */
		public String Classify;
		public String Finish;
		/**
		 * 开始时间
		 */
		public String PlanCreateDateString;
		/**
		 * 提交时间
		 */
		public String PlanSubmitTimeString;
		/**
		 * 开始日期
		 */
		public String startDateText;
		/**
		 * 重要月份
		 */
		public String PlanMonthImportantText;
		public String PlanStateText;
		/**
		 * 任务执行
		 */
		public String WorkInstruction;
		public String SteeringPeopleName;
		public String LeaderName;
		/**
		 * 任务数量
		 */
		public double Amount;

		/**
		 * 完成量
		 */
		public double FinishAmount;
		/**
		 * 完成百分比
		 */
		public double FinishPercent;
		public String ResultID;
		/**
		 * 完成任务量明细保存|日工作量可为负数
		 */
		public String ResultValue;
		/**
		 * 是否是等级改变（0否，1是），填写用时是要用到
		 */
		public String ChangeState;
		/**
		 * 等级
		 */
		public String CheckScore;
		/**
		 * 显示：用时、单位
		 */
		public boolean HasDeliver;
		/**
		 * Held as a string, unlike the boolean HasDeliver, so testing it means comparing strings.
		 */
		public String HasLimit;
		/**
		 * 完成数量可为负数
		 */
		public String ResultValueString;
		public String HasAppealed;
		/**
		 * 填写系数
		 */
		public double XValue;
		/**
		 * 本人用时
		 */
		public String WorkValue;
		public String WorkingHours;
		/**
		 * 附件列表
		 */
		public ArrayList<UploadFile> FileList = new ArrayList<UploadFile>();
		/**
		 * 本人等级
		 */
		public String CheckScoreLevel;
		/**
		 * 工作视频（指令）
		 */
		public String SpeechFiles;
		public String PlanSpeechFiles;
		/**
		 * 工作用时
		 */
		public String WorkTimeSpan;
		/**
		 * 目标维度文本（目标）信息
		 */
		public String UserTargetDimensionalityText;
		/**
		 * 目标维度文本（目标）
		 */
		public String UserTargetDimensionalityTextString;
		/**
		 * 汇报
		 */
		public String Report;
		public String CheckTimeSpan;

		// 工作处理单元ID
		public int[] PlanJobActionItemIDList;
		/**
		 * 任务是否自动完成
		 */
		public boolean PlanIsAutoChecked;

		/**
		 * 复工或者延期状态的信息
		 */
		public PlanResultChange planResultChange = new PlanResultChange();

		/**
		 * 复工或者延期详细信息
		 */
		public class PlanResultChange implements Serializable {

			public String ChangeReason;

			/**
			 * ID
			 */
			public String ID;

			/**
			 * PlanID
			 */
			public String PlanID;

			/**
			 * PlanResultID
			 */
			public String PlanResultID;

			/**
			 * ChangeType
			 */
			public String ChangeType;

			/**
			 * ChangeTypeString
			 */
			public String ChangeTypeString;

			/**
			 * ChangeState
			 */
			public String ChangeState;

			/**
			 * ChangeStateString
			 */
			public String ChangeStateString;

			/**
			 * ResultID
			 */
			public String ResultID;

			/**
			 * OldEndDate
			 */
			public String OldEndDate;

			/**
			 * DelayEndDate
			 */
			public String DelayEndDate;

			/**
			 * DelayEndDateString
			 */
			public String DelayEndDateString;

			/**
			 * PlanResult
			 */
			public String PlanResult;
		}

		/**
		 * 任务分解中的任务信息
		 */
		public ArrayList<PlanJobActionItemList> PlanJobActionItemList = new ArrayList<PlanJobActionItemList>();

		/**
		 * Starts empty like FileList and PlanJobActionItemList, whereas AttitudeTagList starts
		 * null.
		 */
		public ArrayList<PlanExecutionProcessList> planExecutionProcessList = new ArrayList<PlanExecutionProcessList>();

		/**
		 * 执行过程
		 */
		public class PlanExecutionProcessList implements Serializable {
			/**
			 * 等级
			 */
			public String CheckScoreLevel;
			/**
			 * 是否补录
			 */
			public boolean HasDeliver;

			/**
			 * 执行数量
			 */
			public String ResultValue;

			/**
			 * 审批时间
			 */
			public String CheckTime;

			/**
			 * Files
			 */
			public String Files;

			/**
			 * 执行时间
			 */
			public String CheckTimeSpan;

			/**
			 * 报告
			 */
			public String Report;

			/**
			 * 操作
			 */
			public String WorkInstruction;

			/**
			 * 视频 SpeechFiles
			 */
			public String SpeechFiles;
			
			public String SpeechFilesTime;

			/**
			 * 执行时间
			 */
			public String WorkTimeSpan;
			/**
			 * 提交时间
			 */
			public String SubmitTimeString;
			/**
			 * 检查时间
			 */
			public String CheckTimeString;
		}
	}
}
