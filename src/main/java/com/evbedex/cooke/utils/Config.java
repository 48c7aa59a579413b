package com.evbedex.cooke.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.evbedex.cooke.CookeApplication;
import com.evbedex.cooke.entity.User;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Settings kept in the app's SharedPreferences: the signed-in user (Gson JSON), the price-range
 * timestamp, cached lists (Java serialization, Base64 in a string) and the first-start flag.
 */
public class Config {
	/** Screen size in pixels, set by CookeApplication. */
	public static int width;
	/**
	 * Pixels, set alongside width.
	 */
	public static int height;

	private static final String PREFS = "cooke_config";
	private static final String KEY_USER = "user";
	private static final String KEY_PRICE_TS = "price_timestamp";
	private static final String KEY_TOWNS = "towns";
	private static final String KEY_FIRST = "first";

	/**
	 * Fetched from the application context on each call, so no caller needs a Context.
	 */
	private static SharedPreferences prefs() {
		return CookeApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored user, or null when nobody is signed in. */
	public static User getUserInfo() {
		String json = prefs().getString(KEY_USER, null);
		// An unparsable value also yields null, so it reads as signed out.
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, User.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static void setUserInfo(User user) {
		// commit writes before returning. setUserInfo(null) stores "null", which reads back as
		// null.
		prefs().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	/** Forgets the stored user. */
	public static void ExitUser() {
		prefs().edit().remove(KEY_USER).commit();
	}

	/** Timestamp of the cached price ranges, "" when none is cached. */
	public static String getPriceTIMESTAMP() {
		return prefs().getString(KEY_PRICE_TS, "");
	}

	public static void setPriceTIMESTAMP(String timestamp) {
		prefs().edit().putString(KEY_PRICE_TS, timestamp).commit();
	}

	/** The list stored under key, or null when none is stored. */
	public static List getConditions(String key) throws IOException, ClassNotFoundException {
		return readList(key);
	}

	public static void setConditions(List list, String key) {
		writeList(list, key);
	}

	/** The cached districts, or null when none are cached. */
	public static List getTwoons() throws IOException, ClassNotFoundException {
		return readList(KEY_TOWNS);
	}

	public static void setTwoons(List list) {
		writeList(list, KEY_TOWNS);
	}

	/** True until setFirst(false) is called. */
	public static boolean isFirst() {
		return prefs().getBoolean(KEY_FIRST, true);
	}

	public static void setFirst(boolean first) {
		prefs().edit().putBoolean(KEY_FIRST, first).commit();
	}

	private static List readList(String key) throws IOException, ClassNotFoundException {
		String data = prefs().getString(key, null);
		if (data == null) {
			return null;
		}
		// Base64.DEFAULT must match the flag used in writeList.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
		try {
			// Items must be Serializable. Data written before a class changes may fail here with
			// an IOException.
			return (List) in.readObject();
		} finally {
			in.close();
		}
	}

	private static void writeList(List list, String key) {
		// null removes the key, so the next read returns null.
		if (list == null) {
			prefs().edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			// Closing flushes the stream's buffered data; toByteArray before this would miss
			// bytes.
			out.close();
			prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (IOException e) {
			// On failure nothing is written and the previous value stays.
			e.printStackTrace();
		}
	}
}
