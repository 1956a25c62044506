/*
 * Holds one subcategory name and its CustomAttribute list, which the constructor starts empty.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class SubCustomCategoryAttribute {
    public SubCustomCategoryAttribute() {
        customerAttributes = new ArrayList<>();
    }

    public String SubCategory;
    public List<CustomAttribute> customerAttributes;

}
