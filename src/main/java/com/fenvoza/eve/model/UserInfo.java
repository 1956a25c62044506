package com.fenvoza.eve.model;

import java.io.Serializable;

/**
 * Every field is a String, including dates and IDs, so dates must be parsed from text before date
 * use.
 */
public class UserInfo implements Serializable {
    public String UserName; // 姓名
    public String StateText; // 状态
    public String JobName; // 任职 CompanyName DepartmentName
    public String CompanyName; // 公司名称
    public String Telephone; // 手机号
    public String Gender; // 性别
    public String BirthdayString; // 生日
    public String Email; // 邮箱
    public String EntryTimeString; // 入职时间
    public String Files; //照片地址
    public String Identification; // 身份证
    public String EmployeeID; // 工号
    public String Address; // 详细地址
    public String Interest; // 兴趣爱好
    public String DashedSuperiorName; // 虚线上级
    public String SuperiorName; // 直线上级
    public String RoleName; // 角色
    public String Mobile; // 电话
    public String Province; // 省
    public String City; // 市
    public String qq;
    public String DepartmentName; // 部门
    public String DepartmentID; // 部门ID
    public String CompanyEmail; // 公司邮箱
}
