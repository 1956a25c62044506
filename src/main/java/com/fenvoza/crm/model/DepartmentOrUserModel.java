/*
 * Node with id, name, picture path and a string NodeType.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class DepartmentOrUserModel implements Serializable {
    public int ID;
    public String Name;
    public String FilePath;
    public String NodeType;
}
