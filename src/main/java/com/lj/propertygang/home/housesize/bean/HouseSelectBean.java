package com.lj.propertygang.home.housesize.bean;

import java.io.Serializable;

/**
 * A price or size range: value is "min,max" (0 = open end) or "0" for no limit. isSelect marks a
 * range the user typed in. Serializable so it can be passed between screens as an Intent extra.
 */
public class HouseSelectBean implements Serializable {

	public String name;
	public String value;
	public boolean isSelect;

	public HouseSelectBean(String name, String value, boolean isSelect) {
		this.name = name;
		this.value = value;
		this.isSelect = isSelect;
	}
}
