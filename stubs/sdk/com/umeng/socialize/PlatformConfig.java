package com.umeng.socialize;

/** Stand-in for the Umeng share SDK's platform keys: the stand-in signs in nowhere, so it keeps none. */
public class PlatformConfig {

	public static void setWeixin(String id, String secret) {
	}

	public static void setSinaWeibo(String key, String secret, String redirectUrl) {
	}

	public static void setQQZone(String id, String key) {
	}
}
