/*
 * Result carrying CanGoToNextProcess, IsApprove and IsAddApproveProcessSkillCode as boxed flags
 * that may be null. It also holds the ProcessLink name and processSkillElements, nested by
 * Category, then SubCategory, then customerAttributes. The nesting matches
 * GetProcessSkillElementOfValueBean's, but the classes are separate, so values must be copied
 * field by field between them.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IsGoToNextProcessBean implements Serializable {
    /**{"CanGoToNextProcess":true, "ProcessLink":"未推送", "IsApprove":true,
     "IsAddApproveProcessSkillCode":false,"processSkillElements":[]}*/
    public Boolean IsApprove, IsAddApproveProcessSkillCode, CanGoToNextProcess;
    public String ProcessLink;
    /**
     * Starts empty rather than null.
     */
    public List<ProcessSkillElements> processSkillElements = new ArrayList<>();

    /**
     * Non-static inner classes, so building one needs an enclosing instance, for example outer.new
     * ProcessSkillElements().
     */
    public class ProcessSkillElements implements Serializable {
        public String Category;
        public List<SubCategoryAttributes> subCategoryAttributes = new ArrayList<>();

        public class SubCategoryAttributes implements Serializable {
            public String SubCategory;
            public List<CustomerAttributes> customerAttributes = new ArrayList<>();

            /**
             * All the attribute fields are strings except Type, which is an int.
             */
            public class CustomerAttributes implements Serializable {
                public String Category;
                public String Code;
                public String CompanyID;
                public String ContentType;
                public String Description;
                public String IsSystem;
                public String Name;
                public String ProcessSkillCode;
                public String ShowIndex;
                public String SubCategory;
                public String Unit;
                public String ValidateRule;
                public String Value;
                public String Values;
                public int Type;

            }
        }
    }
}
