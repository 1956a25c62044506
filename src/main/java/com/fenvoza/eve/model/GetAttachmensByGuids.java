/*
 * Attachment metadata with every field, including Length and the timestamps, kept as text, so
 * sizes and times must be parsed before comparing.
 */
package com.fenvoza.eve.model;

public class GetAttachmensByGuids {
   public String CompanyID;
   public String ContentType;
   public String CreateTime;
   public String Guid;
   public String ID;
   public String Length;
   public String ModifyTime;
   public String Name;
   public String SavePath;
   public String Type;
   public String UploadUserID;
	
}
