/*
 * Keeps weakly held delegates for purchase results and declares the billing operations that
 * subclasses implement. Weak references let a registered screen be collected without
 * unregistering.
 */
package com.jalvedex.billing;

import android.app.Activity;
import android.content.Intent;

import com.jalvedex.base.PPYIABInterfaceBase;
import com.jalvedex.billing3.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The billing's base: the delegates listening for purchase results. */
public abstract class PPYBilling15 implements PPYIABInterfaceBase.IABDelegate {
	/**
	 * Cleared references stay in the list, and register only compares live ones.
	 */
	protected List<WeakReference<BillingDelegate>> listening = new ArrayList<WeakReference<BillingDelegate>>();

	public void register(BillingDelegate delegate) {
		// The comparison is by identity, so a delegate that is already registered is not added a
		// second time.
		for (WeakReference<BillingDelegate> ref : listening)
			if (ref.get() == delegate)
				return;
		listening.add(new WeakReference<BillingDelegate>(delegate));
	}

	public abstract boolean billingSupported();

	public abstract void clean();

	public abstract void purchase(Activity c, BillingDelegate delegate, String pid, String payload);

	public abstract void purchase(Activity c, BillingDelegate delegate, String pid, boolean sub, String payload);

	public abstract void verifyPurchases(Purchase p);

	public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void initPurchaseDB(int uid);
}
