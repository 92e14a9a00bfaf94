/*
 * Wraps the default SharedPreferences: put and get pick the typed accessor from the runtime type
 * of the value or the default, and setObject and getObject round-trip objects through a Gson JSON
 * string under a single key. Every write goes through commit.
 */
package com.zalleno.ifs.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The app's one preferences file. Values are stored and read by the type of the value or of the
 * default given; objects are kept as JSON.
 */
public class SPUtils {

	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		// Integer and Boolean use their typed slots and anything else is cast to String, so a key
		// must be read with a default of the same type: put(ctx, "n", 3) is read back with
		// get(ctx, "n", 0).
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static Object get(Context context, String key, Object defaultValue) {
		// The default's type chooses the accessor; a null default falls through to getString and
		// gives null when the key is absent.
		if (defaultValue instanceof Integer) {
			return sp(context).getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp(context).getBoolean(key, (Boolean) defaultValue);
		}
		return sp(context).getString(key, (String) defaultValue);
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public static void setObject(Context context, String key, Object object) {
		// The JSON is stored as an ordinary string, so get with a String default reads back the
		// raw JSON too.
		put(context, key, new Gson().toJson(object));
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public static <T> T getObject(Context context, String key, Class<T> clazz) {
		// Gson fills a new clazz instance from the JSON; a class other than the one stored gets
		// only the fields whose names match.
		return new Gson().fromJson(sp(context).getString(key, null), clazz);
	}
}
