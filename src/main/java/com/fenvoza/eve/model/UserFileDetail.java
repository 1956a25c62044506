/*
 * A file's name, time, size, ID, path and URL as Strings.
 */
package com.fenvoza.eve.model;

public class UserFileDetail {
    public String FileName;
    public String CreateTimeString;
    public String FileSize;
    public String ID;
    public String SavePath;
    public String Url;
}
