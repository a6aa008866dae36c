package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for a Baidu point of interest. */
public class PoiInfo {

	public String name;
	public LatLng location;
}
