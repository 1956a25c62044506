/*
 * Serializable record of an ID, a key, dates, a description and a list of users.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserPartner implements Serializable {
    public int ID;
    public String KeyID;
    public String StartDate;
    public String EndDate;
    public String Description;
    public ArrayList<user> userPartner = new ArrayList<user>();

    /**
     * Non-static, so each user entry also serializes its enclosing UserPartner.
     */
    public class user implements Serializable{
        public String UserName;
        public int ID;
    }
}
