/*
 * Response holder with a code, a message and a list of MapInfoBean entries that starts empty.
 */
package com.lj.propertygang.home.bean;

import java.util.ArrayList;
import java.util.List;

public class MapRequestBean {
	public MapRequestBean(){
		
	}
	public String code,msg;
	public List<MapInfoBean> data = new ArrayList<MapInfoBean>();
}
