/*
 * Skill entry for a process, with boxed Boolean IsHidden and IsDefault that may be null.
 */
package com.fenvoza.crm.model;

public class GridViewBean {
   /* ProcessSkillCode="0" ProcessSkillName="默认" IsDefault="True" IsHidden="False" ProcessCode="b55b1d44-1e4a-489c-b79e-62c418640ed3" />*/
    public String ProcessCode, ProcessSkillName, ProcessSkillCode;
    public Boolean IsHidden, IsDefault;
}
