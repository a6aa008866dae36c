package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Places;

/** Stand-in for the Baidu POI search: answers from the stand-in's place table. */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		result.setAllPoi(Places.nearby(option.keyword, option.location, option.radius,
				option.pageCapacity));
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the search: a result still on its way is not delivered. */
	public void destroy() {
		listener = null;
	}
}
