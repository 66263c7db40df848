/*
 * Wraps one named SharedPreferences file of string values. The single instance, System, opens the
 * file named System on each call, so every method needs a Context. Writes go through commit, which
 * writes synchronously.
 */
package com.cyrotor.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储在 SharedPreferences 中的字符串设置
 */
public final class Preferences {

	/**
	 * The only instance, since the constructor is private.
	 */
	public static final Preferences System = new Preferences("System");

	private final String name;

	private Preferences(String name) {
		this.name = name;
	}

	private SharedPreferences open(Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Every key and value is stored as its String.valueOf text, so a null value is stored as
	 * "null". All entries are written in one commit.
	 */
	public void putAll(Context context, Map values) {
		SharedPreferences.Editor editor = open(context).edit();
		for (Object entry : values.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
		}
		editor.commit();
	}

	public void save(Context context, Map values) {
		putAll(context, values);
	}

	public void put(Context context, String key, String value) {
		open(context).edit().putString(key, value).commit();
	}

	public String getString(Context context, String key) {
		// A missing key returns an empty string, not null.
		return open(context).getString(key, "");
	}

	public String getString2(Context context, String key) {
		return getString(context, key);
	}

	/**
	 * Builds a fresh map of every stored entry, converting each value with String.valueOf whatever
	 * its stored type.
	 */
	public Map<String, String> getAll2(Context context) {
		Map<String, String> all = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : open(context).getAll().entrySet()) {
			all.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return all;
	}
}
