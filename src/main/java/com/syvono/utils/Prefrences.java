/*
 * Static helpers that read and write typed values in one private SharedPreferences file, plus key
 * constants for purchase state, ad intervals, a code and a currency. Each store method opens the
 * file, puts one value and commits it synchronously before returning. Each get method returns a
 * fixed default for that type when the key is absent.
 */
package com.syvono.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefrences {

	private static final String PREFRENCEFILE = "editor_setting";

	/**
	 * These keys are plain strings used with the typed helpers below; this class does not fix
	 * which type goes with which key.
	 */
	public static final String PURCHASE = "isPurchase";
	public static final String ADS_INTERVAL = "adshowinterval";
	public static final String ADS_INTERVAL_DETAIL = "adshowintervaldetail";
	public static final String KEY_CODE = "code";
	public static final String KEY_CURRENCY = "currency";


	public static void storeStringSetting(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// `commit` writes before it returns, so a read straight afterwards sees the new value; its
		// success flag is not checked.
		editor.commit();
	}

	public static String getStringSetting(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// Returns null for a missing key, so callers must handle null.
		return sp.getString(key, null);
	}

	public static void storeBooleanSetting(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Reading a key with a different getter from the one it was stored with makes
	 * SharedPreferences throw a ClassCastException.
	 */
	public static boolean getBooleanSetting(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// A missing key reads as false, which cannot be told apart from a stored false.
		return sp.getBoolean(key, false);
	}

	public static void storeIntegerSetting(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getIntegerSetting(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// A missing key reads as -1, so a stored -1 looks the same as no value.
		return sp.getInt(key, -1);
	}

	public static void storeFloatSetting(Context context, String key, float value) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public static float getFloatSetting(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// A missing key reads as 0.0f.
		return sp.getFloat(key, 0);
	}

	public static void storeLongSetting(Context context, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLongSetting(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		sp.edit();
		// A missing key reads as 0.
		return sp.getLong(key, 0);
	}
}
