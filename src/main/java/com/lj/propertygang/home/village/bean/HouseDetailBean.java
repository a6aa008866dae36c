/*
 * One name and value pair, an entry of VillageBean's houseDetail list.
 */
package com.lj.propertygang.home.village.bean;

/**
 * 详情项（名称与值）
 */
public class HouseDetailBean {
	public String name;
	public String value;
}
