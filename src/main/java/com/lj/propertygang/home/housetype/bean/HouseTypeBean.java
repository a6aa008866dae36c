/*
 * Serializable room-count option holding a display name, an int code and a selected flag, so it
 * can travel as an Intent extra.
 */
package com.lj.propertygang.home.housetype.bean;

import java.io.Serializable;

public class HouseTypeBean implements Serializable {
	
	public String name;
	public int value;
	public boolean isSelect;
	
	public HouseTypeBean(String name, int value, boolean isSelect){
		this.name = name;
		this.value = value;
		this.isSelect = isSelect;
	}
}
