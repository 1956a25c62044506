package com.fenvoza.crm.model;

public class RecycleBinCustomer {

    /**
     * Reason : 加上一些解释细节
     * AttachmentGuids : 随便选一张吧
     * Voice : {"VoiceGuid":"AA4E6FA5-6A28-4EFD-A640-EBE4E5621C81","Duration":20000}
     * ContactID : 0
     * CustomerID : 35
     * OrderID : 0
     */

    public String Reason;
    /**
     * AttachmentGuids is a single String here, not a list.
     */
    public String AttachmentGuids;
    public Voices  Voice;
    /**
     * ContactID and OrderID are 0 in the example, alongside a real CustomerID.
     */
    public int ContactID;
    public int CustomerID;
    public int OrderID;
}
