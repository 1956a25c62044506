package com.fenvoza.eve.model;

/**
 * Holds one person's X ratios as doubles. The field XValue shares the class name, which Java
 * allows.
 */
public class XValue {
	public String   Name;	//教师名称
	public String   Standard; //标准	如 轻松 稍感吃力 吃力 特别吃力
	public double   XValue;   //我安排的时间应是*X比例完成的
	public double   AdvocatedXValue; //提倡的X值
	public double   CompanyAdvocatedXValue; //公司提倡的X值
	public double   SuperiorDispatchXValue;	//上级安排的X值
	
}
