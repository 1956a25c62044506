/*
 * One display line: id, text, text colour and any related object.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;

public class OneLineItem implements Serializable {
    public String ID;
    public String Text;
    public String TextColor;
    public Object RelateObject;
}
