/*
 * Response holder with a code, a message and a nested data object whose one field is an action
 * string.
 */
package com.lj.propertygang.home.bean;

public class CollectionRequestBean {
	
	public CollectionRequestBean(){
		
	}
	
	public String code,msg;
	public datas data = new datas();
	public class datas{
		public String action;
	}
}
