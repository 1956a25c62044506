/*
 * Holds one line chart: a name, a chart name and category series that start empty, each
 * CategoryDatas keeping its values as strings, so plotting them needs parsing.
 */
package com.fenvoza.eve.model;

import java.util.ArrayList;

/**
 * 折线图 图表
 *
 */
public class Data {
	/**
	 * 名称
	 */
	public String Name;

	/**
	 * chartName
	 */
	public String chartName;

	/**
	 * categoryDatas
	 */
	public ArrayList<CategoryDatas> categoryDatas = new ArrayList<Data.CategoryDatas>();

	public static class CategoryDatas {
		/**
		 * Category
		 */
		public String Category;

		/**
		 * datas
		 */
		public ArrayList<String> datas = new ArrayList<String>();

	}

}
