/*
 * Turns on debug logging when it receives a broadcast.
 */
package com.jalvedex.game.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.utils.LogUtils;

/** android.papaya.game.debug.SECRET_ACTION turns the debug log on. */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any intent delivered here sets the flag, and nothing here turns it off.
		LogUtils.D = true;
	}
}
