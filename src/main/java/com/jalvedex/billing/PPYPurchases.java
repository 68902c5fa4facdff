/*
 * Packs one purchase's data, signature and payload into a URL-encoded JSON parameter and tags each
 * instance with a number from a shared counter.
 */
package com.jalvedex.billing;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** A purchase to verify at the IAB server. */
public class PPYPurchases {
	/**
	 * The counter is shared by all instances, so the first purchase in the process gets 1 and the
	 * next gets 2.
	 */
	private static final AtomicInteger counter = new AtomicInteger();
	private final String param;
	private final int secret = counter.incrementAndGet();

	public PPYPurchases(String data, String signature, String third, String payload) {
		try {
			// With org.json, putting a null value leaves that key out; percent-encoding then turns
			// { into %7B and a space into +.
			param = URLEncoder.encode(new JSONObject().put("data", data).put("signature", signature)
					.put("payload", payload).toString(), "UTF-8");
		} catch (Exception e) {
			// Any JSON or encoding failure leaves the constructor as an IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	/** Data, signature and payload, safe in a URL query and in a POTP message. */
	public String getParam() {
		return param;
	}

	/** Tells the request apart: the requestId. */
	public int getSecret() {
		return secret;
	}
}
