/*
 * Holder of one map point, with count, id, latitude, longitude and title all kept as strings.
 */
package com.lj.propertygang.home.bean;

public class MapInfoBean {
	public MapInfoBean(){
		
	}
	public String count,id,mapLat,mapLng,title;
}
