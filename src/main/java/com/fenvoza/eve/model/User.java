/*
 * Serializable login result combining a token, an error string, identity, company, role, ranking
 * and app-version fields with a list of Permission entries.
 */
package com.fenvoza.eve.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登陆信息
 */
public class User implements Serializable {
    public String EncryptToken;
    public String Error;
    public int IsProbation;//是否在试用期
    public String UserID;//用户ID
    public String UserName;//姓名
    public String LoginName;//账号
    public String JobID;//岗位
    public boolean IsLeader;//是否领导
    public String Logo;//头像
    public String CompanyID;
    public String CompanyName;
    public String PermissionMixIDs;//拥有的角色名称
    public String EVECoefficient;//系数
    public String CoefficientRanking;//系数排名
    public String EVERanking;//成果排名
    public String Url;// 流程地址
    public String Description;//描述
    public String DoMain;
    public int AndroidVersionCode;//安卓版本
    public int AndroidRequired;//强制升级
    public String AndroidUpdateUrl;//apk地址
    public boolean IsTopLeader;//是否顶级
    public boolean hasCRM;//是否有CRM权限
    public int StartPageVersion;//启动页版本
    public String AndroidVersionName;//版本名称
    public String UserCoefficient; // epc 继承ep的系数（换取至首页个人信息）
    public String UserTargetCompletionRate; // epc 继承ep的目标完成情况（换取至首页个人信息）
    /**
     * Starts as an empty list; UserFunctionalAuthority below is a separate String field and is not
     * parsed into it here.
     */
    public List<Permission> ltUserFunctionalAuthority = new ArrayList<>();
    public String UserFunctionalAuthority;

    /**
     * Non-static inner class, so each Permission keeps a reference to its enclosing User;
     * serializing a Permission therefore also serializes that User, which works because both
     * implement Serializable.
     */
    public class Permission implements Serializable {
        public String Name;
        public boolean IsOpen;
        public int PermissionCode;
    }

}
