package com.fenvoza.crm.model;

public class CustomAttribute {


    /* Category: "客户属性",
     Code: "jhsdf",
     CompanyID: 1,
     ContentType: "文本框",
     Description: "",
     IsRequired: true,
     IsRight: true,
     IsSystem: false,
     Name: "测试01",
     ProcessSkillCode: null,
     ShowIndex: "2",
     SubCategory: "客户属性",
     Type: 0,
     Unit: "kg",
     ValidateRule: "字符串",
     Value: ""*/
    public boolean IsTextModel;
    public String Category;
    public String Code;
    public String CompanyID;
    public String ContentType;
    public String Description;
    public boolean IsRequired;
    public boolean IsRight;
    /**
     * A String here, although the sample shows the boolean false.
     */
    public String IsSystem;
    public String Name;
    public String ProcessSkillCode;
    /**
     * Text, so string comparison puts "10" before "2". Parse it for numeric order.
     */
    public String ShowIndex;
    public String SubCategory;
    public int Type;
    public String Unit;
    public String ValidateRule;
    /**
     * Read from ValidateRule, '{"ShowType":n,"IsRequired":0|1}', when the row is built.
     */
    public int ShowType;
    public String Value;
    public String Values;//下拉框多选专用

}
