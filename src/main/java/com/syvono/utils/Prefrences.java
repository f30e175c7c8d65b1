package com.syvono.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting lives in the one private file "editor_setting". Reading a key with a different
 * type than it was stored as throws ClassCastException.
 */
public class Prefrences {

	private static final String PREFRENCEFILE = "editor_setting";

	public static final String PURCHASE = "isPurchase";
	public static final String ADS_INTERVAL = "adshowinterval";
	public static final String ADS_INTERVAL_DETAIL = "adshowintervaldetail";
	public static final String KEY_CODE = "code";
	public static final String KEY_CURRENCY = "currency";


	public static void storeStringSetting(Context context, String settingValue, String intValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putString(settingValue, intValue);
		// commit writes synchronously, so calling this on the main thread blocks it until the
		// write finishes.
		Ed.commit();
	}

	public static String getStringSetting(Context context, String settingValue) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// Returns null when the key is absent.
		return sp.getString(settingValue, null);
	}

	public static void storeBooleanSetting(Context context, String settingValue, boolean intValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putBoolean(settingValue, intValue);
		Ed.commit();
	}

	public static boolean getBooleanSetting(Context context, String settingValue) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// Returns false when the key is absent.
		return sp.getBoolean(settingValue, false);
	}

	public static void storeIntegerSetting(Context context, String settingValue, int intValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putInt(settingValue, intValue);
		Ed.commit();
	}

	public static int getIntegerSetting(Context context, String settingValue) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
		// key.
		return sp.getInt(settingValue, -1);
	}

	public static void storeFloatSetting(Context context, String settingValue, float intValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putFloat(settingValue, intValue);
		Ed.commit();
	}

	public static float getFloatSetting(Context context, String settingValue) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		// Returns 0 when the key is absent.
		return sp.getFloat(settingValue, 0);
	}

	public static void storeLongSetting(Context context, String settingValue, long intValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putLong(settingValue, intValue);
		Ed.commit();
	}

	public static long getLongSetting(Context context, String settingValue) {

		SharedPreferences sp = context.getSharedPreferences(PREFRENCEFILE, Context.MODE_PRIVATE);
		sp.edit();
		// Returns 0 when the key is absent.
		return sp.getLong(settingValue, 0);
	}
}
