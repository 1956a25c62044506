/*
 * Values of a process skill's form elements, nested three levels deep. customElementColumns groups
 * by Category, each with subCategoryAttributes grouped by SubCategory. Each of those holds
 * customerAttributes with code, value and rule strings. Every nested list starts empty.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetProcessSkillElementOfValueBean implements Serializable {

    /*
    * customElementColumns ProcessCode   ProcessName ProcessSkillCode ProcessSkillName
    * IsContract IsQuote  Duration
    * */
    public String ProcessCode, ProcessName, ProcessSkillCode, ProcessSkillName;
    public String Duration;
    /**
     * IsContract and IsQuote are boxed Boolean, so either may be null when unset; unboxing a null
     * one throws NullPointerException.
     */
    public Boolean IsContract, IsQuote;
    public List<CustomElementColumns> customElementColumns = new ArrayList<>();

    public class CustomElementColumns implements Serializable {
        public String Category;
        public List<SubCategoryAttributes> subCategoryAttributes = new ArrayList<>();

        public class SubCategoryAttributes implements Serializable {
            public String SubCategory;
            public List<CustomerAttributes> customerAttributes = new ArrayList<>();

            public class CustomerAttributes implements Serializable {
                public String Category, Code, CompanyID, ContentType, Description, IsSystem, Name, ProcessSkillCode, ShowIndex, SubCategory,
                        Unit, ValidateRule, Value, Values;
                public int Type;
            }
        }
    }
}
