/*
 * Holds one form entry as a pair of strings, a code and a value.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class SaveProcessSkillFormResultContent implements Serializable {
    /**
     * Code : 档案编号
     * Value : 12落实手机号考试学
     */

    public String Code;
    public String Value = null;
}
