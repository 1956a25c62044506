/*
 * Holds one person's ID and user name, both as Strings.
 */
package com.fenvoza.eve.model;

public class SteeringPeople {
    /**
     * 涉及人ID
     */
    public String ID;
    /**
     * 涉及人姓名
     */
    public String UserName;
}
