package com.lj.propertygang.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Open screens, kept so that they can be closed together.
 */
public class CloseActivity {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
