/*
 * Department node: id, name, code and picture file path.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class GetDepartmentTreeBean implements Serializable {
    public int ID;
    public String DepartmentName;
    public String Code;
    public String FilePath;
}
