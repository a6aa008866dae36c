package com.lj.propertygang.home.morechoose.bean;

import java.io.Serializable;

/**
 * One choice of a filter grid; isSelect marks the chosen one.
 */
public class HouseMoreBean implements Serializable {

	public String name;
	public String value;
	public boolean isSelect;

	public HouseMoreBean() {
	}

	public HouseMoreBean(String name, String value, boolean isSelect) {
		this.name = name;
		this.value = value;
		this.isSelect = isSelect;
	}
}
