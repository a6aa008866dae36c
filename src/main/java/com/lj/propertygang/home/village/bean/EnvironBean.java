/*
 * Holds a community's nearby facilities as text fields, plus its pictures both as the pics string
 * and as the picsTxt image list.
 */
package com.lj.propertygang.home.village.bean;

import com.lj.propertygang.home.bean.ImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 配套
 */
public class EnvironBean {

	public String id;
	public String comuId;
	// 交通
	public String traffic;
	// 餐饮购物
	public String food;
	public String mall;
	public String market;
	public String park;
	public String bank;
	// 教育教学
	public String nurserySchool;
	public String primarySchool;
	public String juniorSchool;
	public String highSchool;
	// 生活服务
	public String hospital;
	public String pics;
	/**
	 * Starts empty, so it can be iterated even when never filled.
	 */
	public List<ImgBean> picsTxt = new ArrayList<ImgBean>();

}
