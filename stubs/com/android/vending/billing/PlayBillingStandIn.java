// Stand-in for Google Play's in-app billing service, which can't be had here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	private static volatile boolean selling;
	private final Context context;
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>(); // token -> {sku, json}
	private int n;
	private Intent result;

	public PlayBillingStandIn(Context context) { this.context = context; }

	public static void setSelling(boolean on) { selling = on; }

	public static String sign(String json) {
		try {
			// A Base64 SHA-256 digest of the JSON, unlike Google Play, which signs purchase data
			// with an RSA key.
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Intent purchaseResult() { return result; }

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) { return selling ? 0 : 3; }

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = answer();
		if (!selling)
			return b;
		// Each call makes a new purchase, even for an owned sku, unlike Play, which answers 7,
		// item already owned.
		String token = "token." + ++n, json;
		try {
			json = new JSONObject().put("orderId", "order." + n).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		owned.put(token, new String[] { sku, json });
		result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sign(json));
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = answer();
		if (selling) {
			ArrayList<String> skus = new ArrayList<String>(), data = new ArrayList<String>(), sigs = new ArrayList<String>();
			for (String[] p : owned.values()) {
				skus.add(p[0]);
				data.add(p[1]);
				sigs.add(sign(p[1]));
			}
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
		}
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return !selling ? 3 : owned.remove(purchaseToken) != null ? 0 : 8;
	}

	private static Bundle answer() {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", selling ? 0 : 3);
		return b;
	}
}
