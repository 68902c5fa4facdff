/*
 * Queues URLRequests on one background thread, so they run in the order they were dispatched.
 */
package com.jalvedex.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs URLRequests one after another on its own thread. */
public class WebDispatcher {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void dispatch(URLRequest request) {
		executor.execute(request);
	}

	public void onClose() {
		// Interrupts the running request and drops queued ones; a dispatch after this throws
		// RejectedExecutionException.
		executor.shutdownNow();
	}
}
