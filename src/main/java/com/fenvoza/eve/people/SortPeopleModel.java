/*
 * Serializable person entry for the picker; sortLetters gives the letter group that SortAdapter
 * heads rows by.
 */
package com.fenvoza.eve.people;

import java.io.Serializable;

/**
 * 选人  人类
 *
 */
public class SortPeopleModel implements Serializable{
	public String ID;
	public String UserName;	//中文名字
	public String Mobile;	//手机号码
	public String UserPhotoUrl;
	public String nodeType;
	public String sortLetters;//中文名字的分类字母
}
