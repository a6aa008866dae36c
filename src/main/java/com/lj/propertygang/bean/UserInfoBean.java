/*
 * User account record held entirely as public text fields. It covers contact details, status
 * flags, creation and login times and addresses, a session token, and a province, city and area
 * location.
 */
package com.lj.propertygang.bean;

public class UserInfoBean {

	public String uid;
	public String nickName;
	public String mobile;
	public String avatar;
	public String mail;
	public String sex;
	public String createTime;
	public String accountStatus;
	public String lastLoginTime;
	public String lastLoginIp;
	public String createIp;
	public String mobileStatus;
	public String emailStatus;
	public String createTimeTxt;
	
	public String token;
	
	public String province;
	public String city;
	public String area;
}
