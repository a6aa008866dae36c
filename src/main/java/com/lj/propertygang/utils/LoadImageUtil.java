package com.lj.propertygang.utils;

import android.widget.ImageView;

import com.lj.propertygang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads an image URL into an ImageView through Universal Image Loader, which
 * PropertyGangApplication.initImageLoader sets up.
 */
public class LoadImageUtil {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	// Contact avatars show the default avatar while loading, for no URL and on failure.
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_logo).showImageForEmptyUri(R.drawable.user_logo)
			.showImageOnFail(R.drawable.user_logo).cacheInMemory(true).cacheOnDisk(true).build();

	public void loadImage(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public void loadAvatar(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view, avatarOptions);
	}
}
