/*
 * Reads and writes single values in one SharedPreferences file, and registers or removes change
 * listeners on that file. The value type is chosen by comparing clsName with a wrapper class name
 * such as "java.lang.Integer". Any other string, including "String", is treated as String. All
 * three methods are static synchronized, so calls within one process run one at a time.
 */
package com.lj.propertygang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 类描述：Sharepreference工具类
 * 
 */
public class PreferencesUtils {
	/**
	 * Renaming this file drops every value saved earlier.
	 */
	private static final String NAME = "preferences.properties";

	/**
	 * 
	 * 功能描述：SharedPreferences写入
	 * 
	 */
	public static synchronized void setPfValue(Context context,
			final String name, final Object value, final String clsName) {
		// The preferences object is fetched again on every call rather than held in a field.
		SharedPreferences mCfgPrf = context.getSharedPreferences(NAME,
				Context.MODE_MULTI_PROCESS);

		// value must match clsName, or the cast throws ClassCastException. For example, passing an
		// Integer with "String" reaches the String branch and throws.
		if (clsName.equals(Boolean.class.getName())) {
			// commit writes synchronously; its success result is ignored.
			mCfgPrf.edit().putBoolean(name, (Boolean) value).commit();
		} else if (clsName.equals(Integer.class.getName())) {
			mCfgPrf.edit().putInt(name, (Integer) value).commit();
		} else if (clsName.equals(Long.class.getName())) {
			mCfgPrf.edit().putLong(name, (Long) value).commit();
		} else if (clsName.equals(Float.class.getName())) {
			mCfgPrf.edit().putFloat(name, (Float) value).commit();
		} else {
			mCfgPrf.edit().putString(name, (String) value).commit();
		}
	}

	/**
	 * 
	 * 功能描述：SharedPreferences读取
	 * 
	 */
	public static synchronized Object getPfValue(Context context,
			final String name, final String clsName) {
		SharedPreferences mCfgPrf = context.getSharedPreferences(NAME,
				Context.MODE_MULTI_PROCESS);
		Object value;
		// A missing key yields false, -1, -1L, 0f or "" depending on the type asked for.
		if (clsName.equals(Boolean.class.getName())) {
			value = mCfgPrf.getBoolean(name, false);
		} else if (clsName.equals(Integer.class.getName())) {
			value = mCfgPrf.getInt(name, -1);
		} else if (clsName.equals(Long.class.getName())) {
			value = mCfgPrf.getLong(name, -1L);
		} else if (clsName.equals(Float.class.getName())) {
			value = mCfgPrf.getFloat(name, 0f);
		} else {
			value = mCfgPrf.getString(name, "");
		}
		return value;
	}

	/**
	 * 
	 * 功能描述：注册与取消Shareprefrence的方法
	 * 
	 */
	public static synchronized void handlerOnSharedPreferenceChangeListener(
			Context context,
			SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener,
			boolean isReg) {
		SharedPreferences mCfgPrf = context.getSharedPreferences(NAME,
				Context.MODE_MULTI_PROCESS);
		// The same listener instance must be passed with isReg false to remove it.
		if (isReg) {
			mCfgPrf.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		} else {
			mCfgPrf.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
		}
	}

}
