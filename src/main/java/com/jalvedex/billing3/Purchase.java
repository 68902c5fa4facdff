/*
 * Wraps one purchase record from the billing service. The JSON is parsed once and kept verbatim
 * with its signature, so the signature can be checked against the exact text.
 */
package com.jalvedex.billing3;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final JSONObject o;
	private final String json, signature;

	public Purchase(String json, String signature) throws JSONException {
		// Malformed JSON throws JSONException here, so no Purchase exists for bad data.
		o = new JSONObject(json);
		this.json = json;
		this.signature = signature;
	}

	public String getOrderId() { return o.optString("orderId"); }

	public String getSku() { return o.optString("productId"); }

	public String getDeveloperPayload() { return o.optString("developerPayload"); }

	public String getSignature() { return signature; }

	public String getOriginalJson() { return json; }

	/**
	 * A missing purchaseState reads as 0, which Consts.PurchaseState maps to PURCHASED.
	 */
	public int getPurchaseState() { return o.optInt("purchaseState"); }

	public String getToken() { return o.optString("purchaseToken"); }

	@Override
	public String toString() { return "Purchase(" + getSku() + ", " + getOrderId() + ")"; }
}
