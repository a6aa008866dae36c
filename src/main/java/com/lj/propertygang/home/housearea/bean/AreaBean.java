/*
 * Serializable record of one area; every field, including level, is kept as a string.
 */
package com.lj.propertygang.home.housearea.bean;

import java.io.Serializable;

public class AreaBean implements Serializable{
	public String id;
	public String pinyin;
	public String preid;
	public String citycode;
	public String title;
	public String level;
}
