package com.baidu.mapapi.map;

import android.view.View;

/** Stand-in for a Baidu map image: the view or drawable resource it is made from; none is drawn. */
public class BitmapDescriptor {

	public final View view;
	public final int resourceId;

	BitmapDescriptor(View view, int resourceId) {
		this.view = view;
		this.resourceId = resourceId;
	}
}
