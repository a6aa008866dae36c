/*
 * Response envelope whose user record is created empty by the constructor.
 */
package com.lj.propertygang.bean;

public class RequestDataBean {
	public String	code;
	public String msg;
	public UserInfoBean data;
	
	public RequestDataBean() {
		super();
		this.data = new UserInfoBean();
	}
	
}
