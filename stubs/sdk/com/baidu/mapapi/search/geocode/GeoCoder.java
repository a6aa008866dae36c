package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

/** Stand-in for the Baidu geocoder: answers from the stand-in's place table. */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.setLocation(Places.geocode(option.city, option.address));
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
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
