/*
 * Attribute category with its DataID and a subcategory list, which starts empty so callers can add
 * to it directly.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义属性分类
 */
public class CustomCategoryAttribute implements Serializable {

    public String Category;
    public String DataID;
    public List<SubCustomCategoryAttribute> subCategoryAttributes=new ArrayList<>();
}
