/*
 * Save payload: a record ID plus code/value pairs, in a list that starts empty.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class CustomSaveBean {
    public int ID;
    public List<CustomCodeValueModel> CustomerAttributeValue = new ArrayList<>();
}
