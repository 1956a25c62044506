package com.fenvoza.eve.model;

/*电话薄bean*/

public class AddressList {
	/*用户名*/
	public String UserName;
	/*用户头像*/
	public String UserPhotoUrl;
	/*手机号*/
	public String Mobile;
	/*部门*/
	public String DepartmentName;
	/*userID*/
	public int UserID;
	/*拼音*/
	public String sortLetters;
	}
