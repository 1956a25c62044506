/*
 * One code/value pair; Value is an Object, so it can hold any type.
 */
package com.fenvoza.crm.model;

public class CustomCodeValueModel {
    public String Code;
    public Object Value;
}
