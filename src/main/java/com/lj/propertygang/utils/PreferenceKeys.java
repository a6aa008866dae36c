/*
 * Key names for the values stored through PreferencesUtils. Each is a public static, non-final
 * String, so other code can reassign it.
 */
package com.lj.propertygang.utils;

/**
 * 
 * 类描述：SharedPreferences缓存Key管理类
 * 
 */
public class PreferenceKeys {

	
    /**
     * 用户手机号
     */
    public static String name = "name";

    public static String psd = "psd";

    /**
     * 验证码
     */
    public static String yzm = "yzm";
    /**
     * 用户id
     */
    public static String uid = "uid";

    /**
     * 是否登录
     */
    public static String isLogin = "isLogin";

    /**
     * 会话token
     */
    public static String token = "token";

    public static String cityname = "cityname";

    public static String cityrealname = "cityrealname";

    /**
     * The stored key is "ciityid". Changing it would orphan values already saved under that key.
     */
    public static String cityid = "ciityid";

    public static String first = "first";

    public static String lat = "lat";

    public static String lon = "lon";
}
