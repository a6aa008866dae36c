/*
 * Response holder with a code, a message and a data part carrying a next-page value and a list of
 * HouseBean rows that starts empty.
 */
package com.lj.propertygang.home.bean;

import java.util.ArrayList;
import java.util.List;

public class FangRequestBean {
	
	public FangRequestBean(){
		
	}
	
	public String code,msg;
	public datas data = new datas();
	public class datas{
		public String next_page;
		public List<HouseBean> list = new ArrayList<HouseBean>();
	}
	
}
