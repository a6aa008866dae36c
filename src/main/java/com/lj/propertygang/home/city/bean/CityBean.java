package com.lj.propertygang.home.city.bean;

public class CityBean {

	public CityBean(){
		
	}
	
	public String abbrTitle,id,pinyin,realTitle;
	
}
