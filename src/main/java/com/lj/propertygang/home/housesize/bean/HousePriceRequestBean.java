/*
 * Holds a response code, a message and a list of HouseSelectBean entries that starts empty.
 */
package com.lj.propertygang.home.housesize.bean;

import java.util.ArrayList;
import java.util.List;

public class HousePriceRequestBean {
	
	public String code;
	public String msg;
	public List<HouseSelectBean> data = new ArrayList<HouseSelectBean>();
	
}
