package com.fenvoza.crm.model;

import java.io.Serializable;

/**
 * 分享给我的客户
 */
public class GetShareToMeCustomersBean implements Serializable {
    /**
     CreateTime	客户被分享的时间
     ShareUser	客户被分享人
     TargetUser	目标
     TargetUserID
     TargetUserName
     Customer
     CustomerID
     CustomerName
     ShareUserID
     */
    public String ShareUser;
    /**
     * All text, with the same fields as CustomerSharesBean except ID. Compare IDs as strings.
     */
    public String CustomerName;
    public String CreateTime;
    public String CustomerID;
    public String Customer;
    public String ShareUserID;
    public String TargetUserID;
    public String TargetUserName;
    public String TargetUser;

}
