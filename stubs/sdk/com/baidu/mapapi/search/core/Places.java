package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu search server: answers geocodes and nearby searches from the small
 * place table places.txt beside this class, and hands answers to the main thread.
 */
public class Places {

	private static final List<PoiInfo> cities = new ArrayList<PoiInfo>();
	private static final List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private static final List<String> categories = new ArrayList<String>();

	static {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Places.class.getResourceAsStream("places.txt"), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split(",");
				if (line.startsWith("#") || f.length < 4) {
					continue;
				}
				PoiInfo place = new PoiInfo();
				place.name = f[0];
				place.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				if (f[1].equals("城市")) {
					cities.add(place);
				} else {
					pois.add(place);
					categories.add(f[1]);
				}
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The place or else the city named in the address or city (北京 also matches 北京市); or null. */
	public static LatLng geocode(String city, String address) {
		String text = (address == null ? "" : address) + "," + (city == null ? "" : city);
		for (List<PoiInfo> places : Arrays.asList(pois, cities)) {
			for (PoiInfo place : places) {
				if (text.contains(place.name)) {
					return place.location;
				}
			}
		}
		return null;
	}

	/** Up to max places within radius metres whose name or category holds the keyword, nearest first; or null. */
	public static List<PoiInfo> nearby(String keyword, final LatLng at, int radius, int max) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < pois.size(); i++) {
			PoiInfo poi = pois.get(i);
			if ((poi.name.contains(keyword) || categories.get(i).contains(keyword))
					&& distance(at, poi.location) <= radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(at, a.location), distance(at, b.location));
			}
		});
		return found.isEmpty() ? null : found.subList(0, Math.min(max, found.size()));
	}

	/** Great-circle distance in metres. */
	static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Runs the answer on the main thread, as the search server's answers arrive. */
	public static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}
}
