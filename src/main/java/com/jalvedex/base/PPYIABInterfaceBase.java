/*
 * Gives one shared IAB interface, created lazily, whose purchase requests report back through
 * IABDelegate with the same requestId.
 */
package com.jalvedex.base;

public abstract class PPYIABInterfaceBase {
	private static PPYIABInterfaceBase instance;

	/**
	 * Synchronized so that concurrent first calls still share a single instance.
	 */
	public static synchronized PPYIABInterfaceBase getInstance() {
		if (instance == null)
			instance = new PPYIABInterface();
		return instance;
	}

	public abstract void purchaseRequest(String data, String requestId, IABDelegate delegate);

	public interface IABDelegate {
		void onIABFinished(boolean success, String requestId, String response);
	}
}
