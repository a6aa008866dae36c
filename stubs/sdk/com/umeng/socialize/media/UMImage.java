package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for a Umeng share image: a drawable resource. */
public class UMImage {

	public UMImage(Context context, int drawableRes) {
	}
}
