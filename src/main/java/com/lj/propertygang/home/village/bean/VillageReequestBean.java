/*
 * Response envelope: a status code and message around one VillageBean payload.
 */
package com.lj.propertygang.home.village.bean;

/**
 * 小区操作返回值
 */
public class VillageReequestBean {
	public String code;
	public String msg;
	public VillageBean data;
}
