/*
 * Serializable sign-in entry with time, date, X and Y, address, URL, name and remarks, all as
 * Strings.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSigns implements Serializable {
    public String SignTime; // 时间
    public String SignDate; // 日期
    public String Y; // Y坐标
    public String UserID;
    public String X; // x坐标
    public String SignAddress; // 签到地点
    public String Url; // 头像
    public String UserName; // 签到人
    public String Remarks; // 日志描述
    public String DetailedAddress; // 详细地址
    /**
     * Explicitly null by default, so callers must check it before iterating.
     */
    public ArrayList<UploadFile> ltFilesModel = null;
}
