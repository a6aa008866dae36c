/*
 * Data record of public String fields only; WYAdapter shows avatar, name, pubCount and
 * communityCount and passes wid on click.
 */
package com.lj.propertygang.home.property.bean;

public class WYBean {
	public String wid;
	public String name;
	public String avatar;
	public String idCode;
	public String views;
	public String vipType;
	public String vipExpire;
	public String telphone;
	
	public String pubCount;
	public String communityCount;
	
	public String province;
	public String city;
	public String area;
	public String intro;
	public String createTime;
	public String createTxt;
}
