package com.fenvoza.crm.model;

import java.io.Serializable;
import java.util.List;

/**
 * 放弃跟进实体
 */
/*"CustomerID": 2,
            "AttachmentGuids": null,
            "Reason": "1",
            "Voice": null,
            "CustomerName": "封号解封号解封号解封号解封号解封号解封号解封号解封号解封号解封号解封号解封号解封号解"*/
public class GiveUpFollow implements Serializable {
    public String CustomerName;
    public String Reason;
    public Voices Voice;
    public int CustomerID;
    /**
     * No initializer and null in the sample, so check for null before iterating.
     */
    public List<String> AttachmentGuids;
}
