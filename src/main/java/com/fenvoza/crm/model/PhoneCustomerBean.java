/*
 * Groups customers under one process code and skill code, with each customer's hours and follow
 * amount kept as strings. The constructor starts the customers list empty, so it is non-null after
 * construction.
 */
package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneCustomerBean implements Serializable {
    public PhoneCustomerBean() {
        customers = new ArrayList<>();
    }

    public class Customers implements Serializable {
        public String CustomerID;
        public String CustomerName;
        public String WorkHour;
        public String WorkHourString;
        public String FollowAmount;
    }

    public String ProcessCode;

    public String ProcessSkillCode;
    public String ProcessSkillName;

    public List<Customers> customers;
}
