/*
 * Drives the Play billing service, version 3, for in-app products. startSetup binds to the service
 * and reports whether billing is supported; queries and consumes then run on new threads and post
 * their results to the main thread. A purchase spans two calls: launchPurchaseFlow records its
 * request code and listener, and handleActivityResult, which the activity must forward results to,
 * matches that code and finishes it. All of these use the service set by the binding, so setup
 * must finish first, and dispose ends it.
 */
package com.jalvedex.billing3;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

	public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }

	/**
	 * Response 3 is the service's billing-unavailable code, and this one instance is reused for
	 * every such case.
	 */
	private static final IabResult NO_BILLING = new IabResult(3, "Billing unavailable.");
	private final Context ctx;
	private final String pkg;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the connection callback writes it on the main thread and the query and
	 * consume worker threads read it.
	 */
	private volatile IInAppBillingService service;
	private ServiceConnection conn;
	private int requestCode;
	/**
	 * Only one purchase can be pending at a time; another launch replaces the listener and the
	 * request code.
	 */
	private OnIabPurchaseFinishedListener pending;

	public IabHelper(Context context) {
		ctx = context;
		pkg = context.getPackageName();
	}

	public void startSetup(OnIabSetupFinishedListener l) {
		conn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// conn no longer equals this after dispose() or a later startSetup, so a late
				// callback from that old binding is ignored.
				if (conn != this)
					return; // disposed
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult r = NO_BILLING;
				try {
					if (service != null)
						r = new IabResult(service.isBillingSupported(3, pkg, "inapp"), "Setup.");
				} catch (Exception e) {
					r = new IabResult(-1001, "Setup failed: " + e);
				}
				l.onIabSetupFinished(r);
			}

			public void onServiceDisconnected(ComponentName name) { service = null; }
		};
		// setPackage makes the intent explicit, which bindService requires from Android 5.0 on.
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!ctx.bindService(i, conn, Context.BIND_AUTO_CREATE))
			l.onIabSetupFinished(NO_BILLING);
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener l) {
		new Thread(() -> {
			Inventory inv = new Inventory();
			IabResult r;
			try {
				Bundle b = service.getPurchases(3, pkg, "inapp", null);
				int code = b.getInt("RESPONSE_CODE");
				if (code == 0) {
					var data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					var sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
					// The two lists are parallel. A malformed entry stops the loop, and the
					// listener gets -1003 with the purchases added so far.
					for (int i = 0; i < data.size(); i++)
						inv.add(new Purchase(data.get(i), sigs.get(i)));
				}
				r = new IabResult(code, "Query.");
			} catch (Exception e) {
				r = new IabResult(-1003, "Query failed: " + e);
			}
			IabResult res = r;
			main.post(() -> l.onQueryInventoryFinished(res, inv));
		}).start();
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener l, String payload) {
		try {
			Bundle b = service.getBuyIntent(3, pkg, sku, "inapp", payload);
			int code = b.getInt("RESPONSE_CODE");
			if (code != 0) {
				l.onIabPurchaseFinished(new IabResult(code, "Can't buy."), null);
				return;
			}
			// These are recorded only once a buy intent exists, so a refused purchase leaves
			// nothing for handleActivityResult to match.
			this.requestCode = requestCode;
			pending = l;
			act.startIntentSenderForResult(((PendingIntent) b.getParcelable("BUY_INTENT")).getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			pending = null;
			l.onIabPurchaseFinished(new IabResult(-1004, "Purchase flow failed: " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		OnIabPurchaseFinishedListener l = pending;
		// Results of other requests return false, so the caller can handle them itself.
		if (l == null || requestCode != this.requestCode)
			return false;
		// pending is cleared before the callback, so a repeated result for the same code is not
		// delivered twice.
		pending = null;
		Purchase p = null;
		IabResult r;
		int code = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
		if (data == null)
			r = new IabResult(-1002, "No purchase data.");
		else if (resultCode == Activity.RESULT_OK && code == 0)
			try {
				p = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				r = new IabResult(0, "Purchased.");
			} catch (Exception e) {
				r = new IabResult(-1002, "Bad purchase data.");
			}
		else if (resultCode == Activity.RESULT_CANCELED)
			r = new IabResult(-1005, "User canceled.");
		else
			r = new IabResult(code != 0 ? code : -1006, "Purchase failed.");
		l.onIabPurchaseFinished(r, p);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener l) {
		new Thread(() -> {
			IabResult r;
			try {
				// The service's code is passed on unchanged, so 0 means the purchase was consumed.
				int code = service.consumePurchase(3, pkg, purchase.getToken());
				r = new IabResult(code, "Consume " + purchase.getSku());
			} catch (Exception e) {
				r = new IabResult(-1001, "Consume failed: " + e);
			}
			IabResult res = r;
			main.post(() -> l.onConsumeFinished(purchase, res));
		}).start();
	}

	public void dispose() {
		if (conn != null)
			ctx.unbindService(conn);
		conn = null;
		service = null;
		pending = null;
	}
}
