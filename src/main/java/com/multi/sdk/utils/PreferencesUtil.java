/*
 * Reads and writes string, long and boolean values in the private "multisdk_config" preferences
 * file, committing each write synchronously before returning.
 */
package com.multi.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
	private static final String CONFIG_NAME = "multisdk_config";

	public PreferencesUtil() {
	}

	public static void save(String key, String val, Context context) {
		if (getSP(context) != null) {
			SharedPreferences.Editor editor = getSP(context).edit();
			editor.putString(key, val);
			editor.commit();
		}
	}

	/**
	 * Returns "" both for a null context and for an absent key, so callers cannot tell the two
	 * apart.
	 */
	public static String get(String key, Context context) {
		if (getSP(context) == null) {
			return "";
		} else {
			return getSP(context).getString(key, "");
		}
	}

	private static SharedPreferences getSP(Context context) {
		SharedPreferences sp = null;
		if (context != null) {
			sp = context.getSharedPreferences(CONFIG_NAME,
					Context.MODE_PRIVATE);
		}
		return sp;
	}

	/**
	 * The long and boolean helpers call getSP without a null check, so their context must be
	 * non-null.
	 */
	public static void saveLong(String key, long number, Context context) {
		SharedPreferences.Editor editor = getSP(context).edit();
		editor.putLong(key, number);
		editor.commit();
	}

	/**
	 * Missing keys read as 0.
	 */
	public static long getLong(String key, Context context) {
		return getSP(context).getLong(key, 0);
	}

	public static void saveBoolean(String key, boolean isTrue, Context context) {
		SharedPreferences.Editor editor = getSP(context).edit();
		editor.putBoolean(key, isTrue);
		editor.commit();
	}

	/**
	 * Missing keys read as true, not false.
	 */
	public static boolean getBoolean(String key, Context context) {
		return getSP(context).getBoolean(key, true);
	}
}
