/*
 * Sends the engine's log lines to Android's Log under EngineConfig.TAG, formatting only when
 * arguments are given; debug lines are dropped while D is false.
 */
package com.jalvedex.utils;

import android.util.Log;

import com.jalvedex.base.EngineConfig;

public class LogUtils {
	/** Debug lines on or off; the SECRET_ACTION broadcast turns them on. */
	public static boolean D = false;

	public static void d(String format, Object... args) {
		if (D)
			Log.d(EngineConfig.TAG, text(format, args));
	}

	public static void w(String format, Object... args) {
		Log.w(EngineConfig.TAG, text(format, args));
	}

	public static void w(Throwable t, String format, Object... args) {
		Log.w(EngineConfig.TAG, text(format, args), t);
	}

	public static void e(String format, Object... args) {
		Log.e(EngineConfig.TAG, text(format, args));
	}

	public static void e(Throwable t, String format, Object... args) {
		Log.e(EngineConfig.TAG, text(format, args), t);
	}

	/**
	 * With no args the format is logged as is, so a message holding a literal % never goes through
	 * String.format and cannot throw there.
	 */
	private static String text(String format, Object... args) {
		return args == null || args.length == 0 ? format : LangUtils.format(format, args);
	}
}
