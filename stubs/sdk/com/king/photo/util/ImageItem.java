package com.king.photo.util;

/** Stand-in for the album picker's picked image: its file path. */
public class ImageItem {

	private final String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
