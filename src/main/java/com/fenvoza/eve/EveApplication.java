/*
 * Application class that holds process-wide static state and static getters for stored user and
 * session values. Each getter builds a SharedPreferencesUtil over the given context and reads one
 * key, with no caching, so callers always see the latest stored value. getBaseurl depends on
 * getusername, because the stored username picks which server address key is read. The two
 * permission flags start as true and change only when setUserInfo is given a permission list.
 */
package com.fenvoza.eve;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.fenvoza.eve.model.Achieve;
import com.fenvoza.eve.model.User;
import com.fenvoza.eve.model.UserInfo;
import com.fenvoza.eve.utils.SharedPreferencesUtil;

import java.util.List;

public class EveApplication extends FrontiaApplication {
	
	public static UserInfo userInfo;
	public static boolean isOpenPlanApproval = true; //计划列表滑动是否能到审批
	/**
	 * Starts as true and stays true until setUserInfo sees a permission with code 1.
	 */
	public static boolean isOpenReleaseAnnouncement = true;
	public static Achieve achieve; 

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returns whatever SharedPreferencesUtil.get returns for "token", so a missing key gives that
	 * helper's default and not an exception thrown here.
	 */
	public static String getToken_2(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("token");
		return s;
	}
	
	public static String getEVECoefficient(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("EVECoefficient");
		return s;
	}
	
	public static String EVERanking(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("EVERanking");
		return s;
	}
	
	public static String getUserCoefficient(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("UserCoefficient");
		return s;
	}
	
	public static String CoefficientRanking(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("CoefficientRanking");
		return s;
	}
	
	public static String UserTargetCompletionRate(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("UserTargetCompletionRate");
		return s;
	}
	
	/**
	 * Mirror of the last value read by getUserID; it changes only when that method runs or other
	 * code writes this public field.
	 */
	public static String UserID;
	public static String getUserID(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("UserID");
		UserID = s;
		return s;
	}

	public static String getUserName(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("UserName");
		return s;
	}

	public static String getCompanyID(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("CompanyID");
		return s;
	}
	public static String getCompanyName(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("CompanyName");
		return s;
	}
	public static String getJobID(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("JobID");
		return s;
	}
	public static String getusername(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("username");
		return s;
	}

	public static String getBaseurl(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get( getusername(context)+"Url");
		if(TextUtils.isEmpty(s)){
			s = "http://api.eve-server.example/";
		}else{
			s = s+"/";
		}
		return s;
	}

	public static boolean IsLeader(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		// getBoolean is passed false, so an absent key means not a leader.
		boolean s = sharedPreferencesUtil.getBoolean("IsLeader",false);
		return s;
	}

	public static boolean IsTopLeader(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		boolean s = sharedPreferencesUtil.getBoolean("IsTopLeader",false);
		return s;
	}
	public static boolean IsProbation(  Context context){ //2:是转正，1：是试用
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		String s = sharedPreferencesUtil.get("IsProbation");
		// Only the exact string "2" counts as not on probation; a missing value or any other value
		// returns true.
		return !TextUtils.equals(s, "2");
	}
	public static boolean HasCRM(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		boolean s = sharedPreferencesUtil.getBoolean("HasCRM",false);
		return s;
	}
	public static boolean UserFunctionalAuthority(  Context context){
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
		boolean s = sharedPreferencesUtil.getBoolean("UserFunctionalAuthority",false);
		return s;
	}
	
	
	/**
	 * Walks the list in order, so a later entry with the same code overwrites an earlier one.
	 * Codes other than 1 and 2 are ignored, and a flag with no matching entry keeps its previous
	 * value. A null list throws NullPointerException at the loop.
	 */
	public static void setUserInfo(List<User.Permission> apermission) {
		for (User.Permission permission : apermission) {
			if (permission.PermissionCode == 1) {  //公告权限控制
				isOpenReleaseAnnouncement = permission.IsOpen;
			}else if (permission.PermissionCode == 2) { //计划审批功能控制
				isOpenPlanApproval = permission.IsOpen;
			}
		}
	}


}
