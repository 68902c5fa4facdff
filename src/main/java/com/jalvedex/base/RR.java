/*
 * Resolves the app's ppy_ resources through the context and package name stored by setup, which
 * must run before any lookup.
 */
package com.jalvedex.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Finds the app's ppy_ resources by name. */
public class RR {
	public static String PACKAGE_NAME;
	/** The context given to setup: the screen that shows dialogs of new code. */
	public static Context context;

	public static void setup(Context ctx) {
		context = ctx;
		PACKAGE_NAME = ctx.getPackageName();
	}

	private static int id(String type, String name) {
		// getIdentifier returns 0 when nothing matches, and the getters then throw
		// Resources.NotFoundException; getString("warning") looks up the string ppy_warning.
		return context.getResources().getIdentifier("ppy_" + name, type, PACKAGE_NAME);
	}

	public static Drawable getDrawable(String name) {
		return context.getResources().getDrawable(id("drawable", name));
	}

	public static String getString(String name) {
		return context.getString(id("string", name));
	}
}
