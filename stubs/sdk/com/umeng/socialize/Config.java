package com.umeng.socialize;

/** Stand-in for the Umeng share SDK's settings: the log switch. */
public class Config {

	public static boolean DEBUG = false;
}
