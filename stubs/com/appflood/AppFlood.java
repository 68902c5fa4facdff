// Stand-in for the ad service SDK: does nothing.
package com.appflood;

import android.content.Context;

public class AppFlood {
	public static void initialize(Context context, String appId, String secret, int adTypes) {
	}

	public static void destroy() {
	}
}
