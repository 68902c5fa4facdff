/*
 * Runs work on the main thread, directly when the caller is already on it.
 */
package com.jalvedex.game.utils;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper. */
public class EnhancedHandler extends Handler {
	public EnhancedHandler() {
		super(Looper.getMainLooper());
	}

	/** Runs at once when already on the main thread, else posts. */
	public void runInHandlerThread(Runnable r) {
		// Matching loopers means the current thread is the main thread, so the work runs without a
		// post.
		if (Looper.myLooper() == getLooper())
			r.run();
		else
			post(r);
	}
}
