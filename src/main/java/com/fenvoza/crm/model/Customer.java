/*
 * A Code with a string Value that starts explicitly null.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class Customer implements Serializable {
    public String Code;
    public String Value = null;


}
