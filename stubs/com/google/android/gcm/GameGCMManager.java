// Stand-in for the push notification registration: does nothing.
package com.google.android.gcm;

import android.content.Context;

public class GameGCMManager {
	public static void initialize(Context context) {
	}
}
