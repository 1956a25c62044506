/*
 * Groups CrmchildBean rows under a time and a way; child starts empty.
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class CrmgroupBean {
    public List<CrmchildBean> child = new ArrayList<>();
    public String time;
    public String way;//方式
}
