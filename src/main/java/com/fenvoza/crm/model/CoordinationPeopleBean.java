/*
 * Coordinator user entry with id, name, picture path and an isChecked flag that starts false.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class CoordinationPeopleBean implements Serializable {//协调人
    public int UserID;
    public String UserName;
    public String FilePath;
    public boolean isChecked = false;
}
