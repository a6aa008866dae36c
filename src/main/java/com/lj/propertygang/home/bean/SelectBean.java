/*
 * Name and value pair with a selection flag that starts false.
 */
package com.lj.propertygang.home.bean;

public class SelectBean {
	public SelectBean(String name, String value){
		this.name = name;
		this.value = value;
	}
	public String name,value;
	public boolean isSelect = false;
}
