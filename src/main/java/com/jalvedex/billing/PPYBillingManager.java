/*
 * Holds the one process-wide billing object, created on demand only while billing is enabled.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.base.BaseConfig;

public class PPYBillingManager {
	private static PPYBilling billing;

	/** Makes the billing once, while in-app billing is on. */
	public static synchronized void initialize(Context context) {
		// When IN_APP_BILLING is false nothing is made, and getBilling returns null, so callers
		// must check for null.
		if (billing == null && BaseConfig.IN_APP_BILLING)
			billing = new PPYBilling(context);
	}

	public static PPYBilling getBilling() {
		return billing;
	}
}
