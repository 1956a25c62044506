/*
 * OneLineItem plus an IconGuid string for the line's icon.
 */
package com.fenvoza.crm.model;

public class OneLineItemWithIcon extends OneLineItem {
    public String IconGuid;
}
