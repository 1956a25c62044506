/*
 * Important customer entry: name, id and tel, all strings.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class GetImportantCustomersBean implements Serializable {
    public String CustomerName;
    public String CustomerID;
    public String tel;
}
