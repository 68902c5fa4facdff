/*
 * Static helpers for strings, shared by the engine and the tests: null-safe emptiness tests,
 * integer parsing with a fallback, US-locale formatting, UTF-8 conversion that passes null
 * through, and lenient JSON parsing.
 */
package com.jalvedex.utils;

import java.nio.charset.Charset;
import java.util.Locale;

import org.json.JSONObject;

public class LangUtils {
	public static final Charset UTF8 = Charset.forName("UTF-8");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Any failure gives def: a null s throws on trim and "12a" throws on parse, both caught;
	 * spaces are trimmed first, so " 42 " gives 42.
	 */
	public static int intValue(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * Locale.US fixes digits and the decimal point, so "%.1f" of 1.5 gives "1.5" on any device.
	 */
	public static String format(String format, Object... args) {
		return String.format(Locale.US, format, args);
	}

	public static byte[] utf8_encode(String s) {
		return s == null ? null : s.getBytes(UTF8);
	}

	public static String utf8_decode(byte[] data) {
		return utf8String(data, null);
	}

	public static String utf8String(byte[] data, String def) {
		return data == null ? def : new String(data, UTF8);
	}

	public static byte[] getBytes(String s) {
		return utf8_encode(s);
	}

	/** The JSON object in the text, null when it isn't one. */
	public static JSONObject parseJsonObject(String s) {
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}
}
