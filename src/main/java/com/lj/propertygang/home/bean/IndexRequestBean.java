/*
 * Response holder whose data part carries two lists, HouseBean rows under ershou and WYBean rows
 * under wuye, both empty until filled.
 */
package com.lj.propertygang.home.bean;

import com.lj.propertygang.home.property.bean.WYBean;

import java.util.ArrayList;
import java.util.List;

public class IndexRequestBean {
	
	public IndexRequestBean(){
		
	}
	
	public String code,msg;
	public datas data = new datas();
	public class datas{
		public List<HouseBean> ershou = new ArrayList<HouseBean>();
		public List<WYBean> wuye = new ArrayList<WYBean>();
	}
}
