/*
 * Runs in-app purchases through IabHelper and confirms each one with the server before consuming
 * it. Purchases come from the owned inventory at setup or from a finished purchase flow. They are
 * stored by order id in purchases and sent through PPYIABInterfaceBase. The reply arrives in
 * onIABFinished, which consumes a confirmed purchase, and listeners hear of success only once
 * consumption completes. Failures at any step reach the listening delegates with success false.
 */
package com.jalvedex.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.base.Consts;
import com.jalvedex.base.PPYIABInterfaceBase;
import com.jalvedex.billing3.IabHelper;
import com.jalvedex.billing3.IabResult;
import com.jalvedex.billing3.Inventory;
import com.jalvedex.billing3.Purchase;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class PPYBilling extends PPYBilling15 {

	/**
	 * Set in the constructor and nulled by clean. The purchase flow, consumption and
	 * handleActivityResult all dereference it.
	 */
	private IabHelper mHelper;
	/**
	 * The same code goes to launchPurchaseFlow, so the hosting Activity must forward its result to
	 * handleActivityResult for the purchase listener to fire.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Maps order id to a purchase still awaiting verification or consumption. Entries leave only
	 * after a successful consume or on clean.
	 */
	private HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();
	private boolean support = false;

	public PPYBilling(Context con) {
		mHelper = new IabHelper(con);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				LogUtils.d("Setup finished.");
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					LogUtils.w("Problem setting up in-app billing: " + result);
					return;
				}

				// support stays false until setup succeeds, so purchases attempted earlier fail at
				// once.
				support = true;
				// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				LogUtils.d("Setup successful. Querying inventory.");
				try {
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} catch (Exception e) {
					LogUtils.w("failed to query inventory %s", e);
				}
			}
		});
	}

	@Override
	public boolean billingSupported() {
		return support;
	}

	@Override
	public void clean() {
		listening.clear();
		purchases.clear();
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}

	@Override
	public void purchase(Activity c, BillingDelegate delegate, String pid, String payload) {
		purchase(c, delegate, pid, false, payload);
	}

	@Override
	public void purchase(Activity c, BillingDelegate delegate, String pid, boolean sub, String payload) {
		// The delegate is registered before the support check so it also hears the failure report.
		register(delegate);
		if (billingSupported()) {
			mHelper.launchPurchaseFlow(c, pid, RC_REQUEST, mPurchaseFinishedListener, payload);
		} else {
			purchaseFailed(pid, "You are not allowed to make payments!");
		}

	}

	// Listener that's called when we finish querying the items and subscriptions
	// we
	// own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogUtils.d("Query inventory finished.");
			if (result.isFailure()) {
				LogUtils.w("Failed to query inventory: " + result);
				return;
			}

			LogUtils.d("we have item: %s", inventory.getAllOwnedSkus());

			// Every owned item is sent for verification again, which picks up purchases that were
			// paid for but never consumed.
			for (String key : inventory.getAllOwnedSkus()) {
				Purchase p = inventory.getPurchase(key);
				verifyPurchases(p);
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogUtils.d("Purchase finished: " + result);

			if (result.isFailure()) {
				LogUtils.d("Error purchasing: %s,%s", result, purchase);
				// Here the first argument is the helper's response code as text, not a product id,
				// and the payload is empty.
				purchaseFailed("" + result.getResponse(), result.getMessage(), "");
				return;
			}

			LogUtils.d("Purchase successful. purchase: " + purchase + " signature: %s", purchase.getSignature());
			verifyPurchases(purchase);
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			LogUtils.d("Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				// successfully consumed, so notify listeners and drop the pending purchase
				LogUtils.d("Consumption successful. Provisioning.");
				String order = purchase.getOrderId();
				purchaseFinished(order, purchase.getSku(), purchase.getDeveloperPayload());
				synchronized (purchases) {
					purchases.remove(order);
				}
			} else {
				LogUtils.w("Error while consuming: " + result);
			}
		}
	};

	@Override
	public void verifyPurchases(Purchase p) {
		// A duplicate order id keeps the first stored purchase, but the verification request is
		// still sent again.
		if (!purchases.containsKey(p.getOrderId())) {
			synchronized (purchases) {
				purchases.put(p.getOrderId(), p);
			}
		} else {
			LogUtils.d("purchase contains purchase for orderid: %s, old p: %s, new p: %s", p.getOrderId(), p,
					purchases.get(p.getOrderId()));
		}
		LogUtils.d("verify purchase: %s, signature: %s", p, p.getSignature());

		PPYPurchases purchases = new PPYPurchases(p.getOriginalJson(),
				p.getSignature(), null, p.getDeveloperPayload());
		// The secret becomes the request id and this object the delegate, so the reply lands in
		// onIABFinished. Matching there uses the orderId inside the reply, not the request id.
		PPYIABInterfaceBase.getInstance().purchaseRequest(purchases.getParam(),
				"" + purchases.getSecret(), this);

	}

	private void purchaseFinished(String transactionid, String productIdentifier, String payload) {
		// Entries whose get() returns null are skipped. Success reports put the order id in the
		// third argument, while failure reports put the error text there.
		if (listening.size() > 0) {
			for (int i = 0; i < listening.size(); i++) {
				if (listening.get(i).get() != null)
					listening.get(i).get()
							.onBillingFinished(true, productIdentifier, transactionid, payload);
			}
		}
	}

	private void purchaseCancel(String pid) {
		LogUtils.w("You've canceled the payment");
	}

	private void purchaseFailed(String productIdentifier, String error) {
		purchaseFailed(productIdentifier, error, null);
	}

	private void purchaseFailed(String productIdentifier, String error, String payload) {
		if (listening.size() > 0) {
			for (int i = 0; i < listening.size(); i++) {
				if (listening.get(i).get() != null)
					listening.get(i).get().onBillingFinished(false, productIdentifier, error, payload);
			}
		}
	}

	@Override
	public void onIABFinished(boolean success, String rid, String response) {
		if (success) {
			String data = IOUtils.decrypt(response);
			JSONObject json = LangUtils.parseJsonObject(data);
			if (LogUtils.D) {
				LogUtils.d("request purchase result: %s", json.toString());
			}
			int status = json.optInt("status");
			String orderid = json.optString("orderId");

			// For example, the reply {"status":0,"orderId":"A1"} with A1 pending and PURCHASED
			// starts consumeAsync. A status of -1 with an empty error reports failure with a null
			// error. An unknown orderId is only logged, and no listener hears of it.
			Purchase pur = purchases.get(orderid);

			if (pur != null) {
				if (status >= 0) {
					if (pur != null && Consts.PurchaseState.valueOf(pur.getPurchaseState()) == Consts.PurchaseState.PURCHASED) {
						mHelper.consumeAsync(pur, mConsumeFinishedListener);
					}
				} else {
					String error = null;
					if (json.optString("error") != null && json.optString("error").length() > 0)
						error = json.optString("error");
					purchaseFailed(pur.getSku(), error, pur.getDeveloperPayload());
				}
			} else {
				LogUtils.w("can't find purchase by: %s", json);
			}
		} else {
			// A transport failure carries no order id, so listeners get an empty product id.
			purchaseFailed("", "Transaction error");
		}

	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initPurchaseDB(int uid) {
		// The uid is not used; every pending purchase is simply sent for verification again.
		for (Purchase p : purchases.values()) {
			verifyPurchases(p);
		}
	}
}
