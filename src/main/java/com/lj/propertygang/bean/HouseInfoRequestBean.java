/*
 * Response envelope of status code and message, whose listing data starts empty.
 */
package com.lj.propertygang.bean;

public class HouseInfoRequestBean {
	public String code;
	public String msg;
	public HouseInfoBean data;
	
	public HouseInfoRequestBean() {
		super();
		this.data = new HouseInfoBean();
	}
	
}
