package com.fenvoza.eve.model;

/**
 * 一个报销项-为报销详情
 */
public class ReimbursementDetailedsModel {
    public String ReimbursementType; // 报销项
    /**
     * The amount is text; parse it before summing several items.
     */
    public String ReimbursementAmount; // 报销金额
    public String Detailed;//详细
    public int ID;//明细ID，服务器端(1)
}
