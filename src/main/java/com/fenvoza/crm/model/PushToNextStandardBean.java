package com.fenvoza.crm.model;

import java.util.List;

/**
 * Pairs two boolean flags with a list of standards, reusing ProcessSkillStandardBean, whose fields
 * are all strings.
 */
public class PushToNextStandardBean {

    /**
     * IsApprove : true
     * CanPushTonNext : true
     * StandardList : [{"ProcessSkillCode":"售额","Code":"1","Standard":"规则"}]
     */

    public boolean IsApprove;
    public boolean CanPushTonNext;
    public List<ProcessSkillStandardBean> StandardList;
}
