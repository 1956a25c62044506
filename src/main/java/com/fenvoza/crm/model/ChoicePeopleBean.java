/*
 * Participant chosen for selection: user id, name and picture file path.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

/**
 * 选择参与人
 */
public class ChoicePeopleBean implements Serializable {
    public int ID;
    public String UserName;
    public String FilePath;
}
