/*
 * Wraps a single list of ProcessSkillCoordination entries, and that list starts null.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态里面协调沟通信息实体
 */
public class CoordinationBean implements Serializable {
    public List<ProcessSkillCoordination> listBean;


}
