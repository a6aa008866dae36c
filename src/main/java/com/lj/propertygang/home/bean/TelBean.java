/*
 * Holder of contact fields, all strings, built empty.
 */
package com.lj.propertygang.home.bean;

public class TelBean {
	
	public TelBean(){
		
	}
	
	public String avatar,comuId,id,intro,mobile,realName;
}
