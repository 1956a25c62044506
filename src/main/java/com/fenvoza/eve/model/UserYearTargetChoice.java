package com.fenvoza.eve.model;

//用户年度目标分类
public class UserYearTargetChoice {
    /**
     * 用户年度目标分类ID
     */
    public int ID;
    /**
     * 用户年度目标分类名称
     */
    public String Name;
}
