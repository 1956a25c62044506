package com.fenvoza.crm.model;

import java.util.ArrayList;
import java.util.List;

public class GetOrderListBean {

    /**
     * Held apart from rows, so it need not equal rows.size().
     */
    public int total;
    public List<row> rows = new ArrayList<>();

    /**
     ID	ID
     CustomerID	客户ID
     No	订单编号
     OrderName
     TotalAmount	订单总金额
     BalanceAmount	欠款金额
     PaidAmount	收款金额
     ExpireDays	距到期天数
     CreateTimeString	创建时间
     LastReceiptTimeString	最后回款时间
     OverdueDays	逾期天数
     OverdueAmount	逾期金额
     */
    public class row {
        public int ID;
        public int CustomerID;
        public String No;
        public String LastReceiptTimeString;
        public String OrderName;
        public String CreateTimeString;
        /**
         * Text, while the other amounts are doubles, so parse it before comparing.
         */
        public String OverdueAmount;
        public double TotalAmount;
        public double PaidAmount;
        public double BalanceAmount;
        public int OverdueDays;
        public int ExpireDays;
    }
}
