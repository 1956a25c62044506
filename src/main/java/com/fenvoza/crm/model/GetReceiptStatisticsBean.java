package com.fenvoza.crm.model;

/**
 * 订单统计信息
 */
public class GetReceiptStatisticsBean {

    //{"BalanceAmount": 0,"OverdueAmount": 0,"CustomerID": 0,"PaidAmount": 0,"TotalAmount": 0}
    public String BalanceAmount;
    /**
     * Amounts are text here, unlike the doubles in GetOrderListBean.
     */
    public String OverdueAmount;
    public String PaidAmount;
    public String TotalAmount;

}
