/*
 * Response wrapper that pairs a list of AreaBean entries with a code string and a message string.
 */
package com.lj.propertygang.home.housearea.bean;

import java.util.ArrayList;
import java.util.List;

public class AreaRequestBean {
	/**
	 * Starts as an empty list, so the field is not null unless something sets it to null.
	 */
	public List<AreaBean> data=new ArrayList<AreaBean>();
	public String code;
	public String msg;
}
