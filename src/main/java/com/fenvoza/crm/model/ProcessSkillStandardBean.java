package com.fenvoza.crm.model;

/**
 * 标题工作室 数据
 */
public class ProcessSkillStandardBean {

    /**
     * ProcessLinkCode : 111
     * ProcessRLinkSkillCode : 1111
     * ProcessSkillCode : 1101
     * Code : 1
     * Standard : 使用{技能开启,crm.processskill.service/223};
     * Sort : 2
     */

    public String ProcessLinkCode;
    public String ProcessRLinkSkillCode;
    public String ProcessSkillCode;
    public String Code;
    public String Standard;
    /**
     * Sort is a String, so compared as text "10" comes before "2". Parse it before ordering.
     */
    public String Sort;
}
