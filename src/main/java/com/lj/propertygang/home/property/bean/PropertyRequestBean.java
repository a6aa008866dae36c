/*
 * Reply envelope whose data wraps a WYBean list; the list starts empty, not null.
 */
package com.lj.propertygang.home.property.bean;

import java.util.ArrayList;
import java.util.List;

public class PropertyRequestBean {
	public String code;
	public String msg;
	public datas data; 
	
	public class datas {
		public List<WYBean> list = new ArrayList<WYBean>();
	}
}
