package com.lj.propertygang.home.city.bean;

import java.util.ArrayList;
import java.util.List;

public class CityRequestBean {
	public CityRequestBean(){
		
	}
	
	public String code,msg;
	public List<CityBean> data = new ArrayList<CityBean>();
}
