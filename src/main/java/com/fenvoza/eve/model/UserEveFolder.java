/*
 * Storage usage summary; sizes, file counts and the usage rate are all kept as Strings.
 */
package com.fenvoza.eve.model;

public class UserEveFolder {
    public String UsageRate; // 使用占比
    public String FileSize;
    public String CompanyFileNumber;
    public String SystemFileNumber;
    public String UserFileNumber;
    public String UnusedSize;
    public String HaveUsedSizeString; // 已经用的大小
}
