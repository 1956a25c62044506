package com.fenvoza.crm.model;

/**
 * 业务技能步骤检查项实体
 */
public class CheckItemBean {
    /*
    * "ID": "fb7fcb0f-0064-42ba-be41-0908c741981c",
    "Content": "测试检查项47",
    "IsChecked": true
    * */
    public String ID;
    public String Content;
    /**
     * Primitive, so it reads false whenever no value was set.
     */
    public boolean IsChecked;
}
