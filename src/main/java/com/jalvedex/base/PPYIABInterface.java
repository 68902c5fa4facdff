/*
 * Sends purchase data to the server for verification and routes the answer back to an IABDelegate.
 * When the config holds iab_potp, the data goes through the papaya thread manager. Otherwise an
 * IABRequest carrying the request id and delegate is fetched over HTTP, and this object receives
 * its completion callbacks.
 */
package com.jalvedex.base;

import com.jalvedex.game.GameUtils;
import com.jalvedex.http.URLRequest;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LogUtils;

import edu.umd.cs.findbugs.annotations.NonNull;

public class PPYIABInterface extends PPYIABInterfaceBase implements URLRequest.RequestDelegate {

	@Override
	public void purchaseRequest(String data, String requestId, IABDelegate delegate) {
		if (EngineConfig.CONFIG.containsKey("iab_potp")) {
			// Only the presence of the key matters, not its value. The second argument scales
			// GAMEID, e.g. GAMEID 12 sends 1200.
			EngineManager.papaya().send(173,
					EngineConfig.GAMEID * 100, -1, "google_iab_verify", data);
		} else {
			// The IABRequest constructor resolves this relative path against
			// EngineConfig.IABServer.
			IABRequest request = new IABRequest("google_iab_verify?x=" + data, requestId, delegate);
			request.setDelegate(this);
			request.start(true);
		}
	}

	@Override
	public void requestFailed(URLRequest failRequest, int status) {
		// The HTTP status is ignored; the delegate only learns of the failure and gets a null
		// response.
		IABRequest r = (IABRequest) failRequest;
		if (r.delegate != null)
			r.delegate.onIABFinished(false, r.requestId, null);
	}

	@Override
	public void requestFinished(URLRequest finishedRequest) {
		final IABRequest r = (IABRequest) finishedRequest;
		if (r.delegate != null) {
			EngineManager.runOnUIThread(new Runnable() {
				
				@Override
				public void run() {
					// Decoding and the delegate call run on the UI thread. The delegate receives
					// the text before decryption, and PPYBilling.onIABFinished decrypts it.
					String originalEncoding = IOUtils.decodeData(r.getData(), "UTF-8");
					LogUtils.d("iab result: %s, %s", originalEncoding,
							IOUtils.decrypt(originalEncoding));
					r.delegate.onIABFinished(true, r.requestId, originalEncoding);
					
				}
			});
		}
	}

	public class IABRequest extends URLRequest {

		public String requestId;
		public IABDelegate delegate;

		public IABRequest(@NonNull String _url, String rid, IABDelegate del) {
			// If building the URL throws, requestId and delegate also stay null, so the failure
			// callback skips notifying anyone.
			try {
				this.url = GameUtils.url(_url, EngineConfig.IABServer);
				this.requestId = rid;
				this.delegate = del;
			} catch (Exception e) {
				LogUtils.w("Failed to create base url :%s", e);
			}
		}
	}
}
