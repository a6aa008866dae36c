package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map: keeps the markers, map status and info window the app sets, and
 * calls the app's listeners. Clicks come from the user, so a test plays them with
 * performMarkerClick and performMapClick.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(null, 12);
	private InfoWindow infoWindow;
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private OnMapClickListener mapListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapListener = listener;
	}

	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = ((MarkerOptions) options).build();
		markers.add(marker);
		return marker;
	}

	/** Moves or zooms at once, and tells the status listener. */
	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				Float.isNaN(update.zoom) ? status.zoom : update.zoom);
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	/** The user taps a marker; true when the app consumed the tap. */
	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}

	/** The user taps the map away from any marker. */
	public void performMapClick(LatLng point) {
		if (mapListener != null) {
			mapListener.onMapClick(point);
		}
	}
}
