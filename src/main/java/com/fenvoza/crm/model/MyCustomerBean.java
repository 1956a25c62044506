package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCustomerBean implements Serializable {/*表头
     CustomerTotal: 42,
     CustomerStatu: 6,
     CustomerName: "bbb",
     CustomerID: 159,
     ProcessName: "未推送",
     Customers: "[{"CustomerID":159,"CustomerName":"bbb","CustomerStatu":6}]",
     CompanyID: 1,
     UserID: 4,
     ID: "7f6b02a4-34fd-c7ac-1d2c-f4042a9d1add",
     ProcessCode: "96bf44e6-56e5-2a02-1b0b-63638c51df30"*/
    public String ProcessName, Customers, ProcessCode;
    public int CustomerTotal;
    /**
     * Starts empty. Nothing in this class fills it from the Customers string.
     */
    public List<CustomersDisplay> customersDisplay = new ArrayList<>();

    public class CustomersDisplay implements Serializable {
        /**
         * CustomerStatu is text, although the sample shows a number.
         */
        public String CustomerID, CustomerName, CustomerStatu;
    }
}
