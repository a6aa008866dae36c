/*
 * Holds one user's account, role and login record as public strings, and is the shape of the msg
 * object in a LoginRequestBean reply.
 */
package com.lj.propertygang.login.bean;

public class LoginBean {
	public String no;
	public String name;
	public String email;
	public String id;
	public String isActive;
	public String remarks;
	public String createDate;
	public String updateDate;
	public String isNewRecord;
	public String admin;
	public String roleNames;
	public String loginName;
	public String loginIp;
	public String loginDate;
	public String loginFlag;
	public String oldLoginIp;
	public String oldLoginDate;
	
	
	
	public String totalExportNum;
	public String nowExportNum;
	public String vipMonthNum;
}
