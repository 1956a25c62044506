/*
 * Carries one contract: amounts as doubles, invoice fields, attachment guids in one string, and
 * two row lists for line items and receipts. Both lists start empty, so they are non-null after
 * construction. The row classes are non-static inner classes, so code that builds one needs an
 * enclosing instance, as in bean.new OrderDetailLists().
 */
package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 合同数据
 */
public class OrderDetailsBean  {
    public int ID;
    public String OrderName;
    public int CustomerID;
    public double TotalAmount;
    public double PaidAmount;
    public double BalanceAmount;
    public double OverdueAmount;
    public boolean IsInvoice;
    public String InvoiceName;
    public String AttachmentGuids;

    public  String DeleteButton;
    public boolean IsSubmitDelete;
    public List<OrderDetailLists> OrderDetailList=new ArrayList<>();
    public List<ReceiptLists> ReceiptList=new ArrayList<>();


    public class  OrderDetailLists{
        public int ID;
        /**
         * Typed as String, unlike the int ID of the enclosing bean and the int OrderID in
         * ReceiptLists.
         */
        public String OrderID;
        public int CustomerID;
        public double QuotedPrice;
        public double ContractPrice;
        public String Amount;
        public double ContractTotalAmount;
        public String ProductName;
        public String ProductID;

    }

    public class ReceiptLists{
        public int ID;
        //合同id
        public int OrderID;
        public int CreateUserID;
        public String No;
        public String OrderName;
        public String CustomerID;
        public String CustomerName;
        public double DocumentAmout;
        public Date DocumentDateTime;
        public boolean IsInvoice;
        public String InvoiceName;
        public String TransactionDateTime;
        public String BalanceAmount;
        public int CompanyID;
        public int Status;
    }


}
