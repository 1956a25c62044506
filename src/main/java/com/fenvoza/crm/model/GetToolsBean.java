package com.fenvoza.crm.model;

import java.io.Serializable;

public class GetToolsBean implements Serializable{

    /**
      "Guid": "2A29E76D-797A-B7EB-15F9-C9F5D6876510",
         "Name": "寒暑暑期",
         "Type": "google/word",
         "Size": 2424100,
         "Url": "/Download/Attachment/2A29E76D-797A-B7EB-15F9-C9F5D6876510",
         "ThumbnailUrl": void 0,
       */
    public String Guid;
    public String Name;
    public String Type;
    /**
     * An int, so it caps at 2,147,483,647 bytes, while AttachmentBean uses a double.
     */
    public int Size;
    public String Url;
    public String ThumbnailUrl;
}
