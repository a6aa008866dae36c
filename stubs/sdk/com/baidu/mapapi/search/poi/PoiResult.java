package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/** Stand-in for the Baidu POI search answer: the places found, or null with an error. */
public class PoiResult extends SearchResult {

	private List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	void setAllPoi(List<PoiInfo> pois) {
		this.pois = pois;
		error = pois != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}
}
