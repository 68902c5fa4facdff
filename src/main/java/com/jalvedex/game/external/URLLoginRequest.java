/*
 * Sends a login GET to the social server with the device ids and source kept by SplashActivity,
 * acting as its own delegate. A JSON array reply goes to EngineManager.loginSuccess on the UI
 * thread. Any failure, including a reply that is not a JSON array, shows a connection warning
 * instead.
 */
package com.jalvedex.game.external;

import android.app.AlertDialog;

import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;
import com.jalvedex.base.RR;
import com.jalvedex.game.GameUtils;
import com.jalvedex.http.URLRequest;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import java.net.URLEncoder;

import org.json.JSONArray;

/** Logs in at the social server over HTTP with the device values that SplashActivity keeps. */
public class URLLoginRequest extends URLRequest implements URLRequest.RequestDelegate {

	public static void tryLogin() {
		URLLoginRequest request = new URLLoginRequest();
		// Each value is URL-encoded, so characters such as & cannot break the query; the path
		// resolves against SocialServer.
		request.url = GameUtils.url(LangUtils.format("login?duid=%s&imei=%s&source=%s&social_key=%s",
				encode(SplashActivity.ANDROID_ID), encode(SplashActivity.TELE_DEVICE_ID),
				encode(SplashActivity.Source), encode(SplashActivity.Social_Key)), EngineConfig.SocialServer);
		request.setDelegate(request);
		request.start(true);
	}

	private static String encode(String s) {
		try {
			// A null value becomes empty, giving for example "imei=&" in the query.
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void requestFinished(URLRequest r) {
		try {
			final JSONArray data = new JSONArray(LangUtils.utf8_decode(getData()));
			// Delegate callbacks run on the dispatcher thread, so the result is moved to the UI
			// thread.
			EngineManager.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					EngineManager.loginSuccess(data);
				}
			});
		} catch (Exception e) {
			// A parse failure takes the network-failure path with status -1.
			requestFailed(r, -1);
		}
	}

	@Override
	public void requestFailed(URLRequest r, int status) {
		LogUtils.w("login failed: %s", status);
		EngineManager.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The dialog needs the screen stored by RR.setup, and its texts come from the
				// ppy_warning, ppy_checkin_connection_fail and ppy_base_ok strings.
				new AlertDialog.Builder(RR.context).setTitle(RR.getString("warning"))
						.setMessage(RR.getString("checkin_connection_fail"))
						.setPositiveButton(RR.getString("base_ok"), null).show();
			}
		});
	}
}
