/*
 * Performs an HTTP GET of url and keeps the body of a 200 response. start either queues the
 * request on the engine's dispatcher or runs it at once. run then tells the delegate, on the
 * thread that ran it, whether a body arrived.
 */
package com.jalvedex.http;

import com.jalvedex.base.EngineManager;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/** An HTTP GET of url; the delegate hears how it ended. */
public class URLRequest implements Runnable {
	protected URL url;
	private RequestDelegate delegate;
	private byte[] data;

	public URLRequest() {
	}

	public void setDelegate(RequestDelegate delegate) {
		this.delegate = delegate;
	}

	/** In the background on the dispatcher's thread, else at once on this thread. */
	public void start(boolean background) {
		if (background)
			EngineManager.getDispatcher().dispatch(this);
		else
			run();
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public void run() {
		// The status stays -1 when no response arrives, for example when the connection cannot be
		// opened.
		int status = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			try {
				status = conn.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK)
					data = IOUtils.readAll(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			LogUtils.w("request %s failed: %s", url, e);
		}
		if (delegate == null)
			return;
		// Success depends only on the body: an empty 200 body is a zero-length array and still
		// counts as finished.
		if (data != null)
			delegate.requestFinished(this);
		else
			delegate.requestFailed(this, status);
	}

	public interface RequestDelegate {
		void requestFinished(URLRequest r);

		void requestFailed(URLRequest r, int status);
	}
}
