package com.fenvoza.crm.model;

import java.io.Serializable;

public class AttachmentBean implements Serializable {

    /**
     {
     "Guid": "6D7B6F72-1257-45FB-B8B2-C1D12D2042FB",
     "Name": "hongzhong.jpg",
     "Type": "image/jpeg",
     "Size": 5669,
     "Url": "Upload/Attachment/6D7B6F72-1257-45FB-B8B2-C1D12D2042FB/少先队员.jpg",
     "DeleteType": "POST",
     "DeleteUrl": "/Download/6D7B6F72-1257-45FB-B8B2-C1D12D2042FB"
     }
     */
    public String Guid;
    public String Name;
    public String Type;
    /**
     * Held as a double, although the sample size is a whole number such as 5669.
     */
    public double Size;
    public String Url;
    public String DeleteType;
    public String DeleteUrl;
    /**
     * Not in the sample, so it is null when absent.
     */
    public String ThumbnailUrl;//缩略图

}
