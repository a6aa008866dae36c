package com.king.photo.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the album picker's holder of the picked images. */
public class Bimp {

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
