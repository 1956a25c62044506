package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a customer to save: id, name, contact details, source strings and an ArrayList of
 * ContactBean. ContactList has no initializer, so it stays null until set.
 */
public class SaveCustomer implements Serializable {

    /**
     * ID : 0
     * Name : 腾讯课堂
     * Tel :
     * Fax :
     * Address : 北京市丰台区
     * Source : 1
     * ContactList : []
     */

    public int ID;
    public String Name;
    public String Tel;
    public String Fax;
    public String Address;
    public String Source;
    public String CustomSource;
    public ArrayList<ContactBean> ContactList;
}
