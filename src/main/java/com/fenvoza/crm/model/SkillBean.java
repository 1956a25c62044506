/*
 * Groups customer attributes two levels deep: a category holds subcategories, and each subcategory
 * holds its attribute list. Both constructors start their lists empty, so a new SkillBean or
 * SubCategoryAttributes has non-null lists.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkillBean implements Serializable {
    public String Category;
    public List<SubCategoryAttributes> subCategoryAttributes;

    public SkillBean() {
        subCategoryAttributes = new ArrayList<>();
    }

    public class SubCategoryAttributes  implements Serializable {
        public String SubCategory;
        public List<CustomerAttributes> customerAttributes;

        public SubCategoryAttributes() {
            customerAttributes = new ArrayList<>();
        }

        /**
         * Each attribute also has its own Category and SubCategory fields; nothing here keeps them
         * equal to the values in the enclosing objects.
         */
        public class CustomerAttributes implements Serializable {
            /**
             * Code : ID
             * ContentType : Int
             * Name : ID
             * Value : 1
             */

            public String Category;
            public String SubCategory;
            public String Code;
            public String Name;
            public String Value;
            /**
             * Type is the only int field; flags such as IsSystem and ShowIndex are strings.
             */
            public int Type;
            public String CompanyID;
            public String Description;
            public String ValidateRule;
            public String IsSystem;
            public String ShowIndex;
            public String Unit;
            public String ContentType;
            public String Values;
            public String ProcessSkillCode;
        }
    }
}
