package com.fenvoza.crm.model;

/**
 * 技能表单数据 模型
 */
public class ProcessSkillModel {
    /**
     * Code : 1
     * Name : 领导风格类型
     * Remark : 行为风格在任何具体情景中的实际表现，我们称之为风格，是人与环境及他人相互作用的产物。我们想使人的行为风格快速地反映在某个测量量表上，从而研究不同风格的人在特定情景中典型的行为趋势，这就是一个风格测试量表。
     * IsDefault : true
     * CompanyID : 1
     * CustomerView : ["xuhao","fullname","loginname","companyname"]
     */

    public String Code;
    public String Name;
    public String Remark;
    public boolean IsDefault;
    public int CompanyID;
    /**
     * CustomerView is a plain String even though the example shows a JSON array, so it must be
     * parsed to reach its entries.
     */
    public String CustomerView;
}
