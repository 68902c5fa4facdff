/*
 * Stores the install referrer's query-style pairs in a private preferences file when the broadcast
 * arrives, and reads them back later as a string map. Both methods go through the file named by
 * PREFS, so pairs from several broadcasts pile up, and a repeated key keeps the latest value.
 */
package com.jalvedex.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** Keeps the key=value pairs of the install referrer that Google Play broadcasts. */
public class PPYReferralReceiver extends BroadcastReceiver {
	private static final String PREFS = "ppy_referrals";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (referrer == null)
			return;
		// The leading "?" makes Uri read the whole referrer as a query string, so "a=1&b=2" yields
		// keys a and b with decoded values.
		Uri uri = Uri.parse("?" + referrer);
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		// For a key given twice, getQueryParameter returns its first value.
		for (String key : uri.getQueryParameterNames())
			editor.putString(key, uri.getQueryParameter(key));
		// commit writes synchronously, so the pairs are stored before onReceive returns.
		editor.commit();
	}

	/** The kept pairs, null when there are none. */
	public static Map<String, String> getReferrals(Context context) {
		Map<String, ?> all = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
		if (all.isEmpty())
			return null;
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : all.entrySet())
			map.put(e.getKey(), String.valueOf(e.getValue()));
		return map;
	}
}
