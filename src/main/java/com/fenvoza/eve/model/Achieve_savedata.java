package com.fenvoza.eve.model;

/**
 * 工作汇报bean
 * 保存 json格式
 */
public class Achieve_savedata
	{
		/**
		 * 保存数据
		 */
		public String SpeechFiles;
		/**
		 * 保存数据
		 */
		public double UserTargetDimensionalityFinish;
		/**
		 * 保存数据
		 */
		public double WorkTimeSpan;
		/**
		 * 保存数据
		 */
		public int PlanID;
		/**
		 * 保存数据
		 */
		public String Files;
		/**
		 * 保存数据
		 */
		public String Report;
		/**
		 * The numeric fields here are doubles and ints, whereas Achieve.PlanResultDetails keeps
		 * the same names as Strings.
		 */
		public String HasDeliverText;
		
		/**
		 * 工作处理单元ID
		 */
		public int[] PlanJobActionItemIDList;

	}
