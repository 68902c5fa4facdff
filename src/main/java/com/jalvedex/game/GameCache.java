/*
 * Keeps the game script in a named folder inside the app's files. getScript prefers that copy and
 * falls back to the bundled asset. checkScriptUpdate downloads a fresh copy in the background,
 * overwrites the file and then starts the game screen whether the download worked or not.
 * initCache must run first, and the static start mode decides whether the game is launched.
 */
package com.jalvedex.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.base.EngineConfig;
import com.jalvedex.base.EngineManager;
import com.jalvedex.http.URLRequest;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/** Keeps the game script fetched from the server in the app's files. */
public class GameCache {
	/**
	 * The mode is static, so it applies to every cache; when it is false, an update only refreshes
	 * the file.
	 */
	private static boolean startMode = true;
	private final String name;
	private final Context context;
	private File dir;

	public GameCache(String name, Context ctx) {
		this.name = name;
		this.context = ctx;
	}

	public void initCache() {
		dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
	}

	public void close() {
	}

	private File scriptFile() {
		return new File(dir, EngineConfig.SCRIPT_NAME);
	}

	/** The script the game runs: the cached copy, else the bundled asset. */
	public String getScript() throws IOException {
		// An existing file that cannot be read also gives null, so the asset is used then too.
		byte[] data = scriptFile().exists() ? IOUtils.dataFromFile(scriptFile()) : null;
		if (data == null)
			data = IOUtils.readAll(context.getAssets().open(EngineManager.ASSETS_GAME + "/" + EngineConfig.SCRIPT_NAME));
		return LangUtils.utf8_decode(data);
	}

	/** Fetches the script from server (kept as it is when null), then starts the game in start mode. */
	public void checkScriptUpdate(URL server, final Activity from) {
		if (server == null) {
			startGame(from);
			return;
		}
		// The name is resolved against server: a server path ending in /g/ gets the name added
		// after /g/, and without that slash the name replaces the last segment. A malformed result
		// is null, and the request then fails with status -1.
		final URL script = GameUtils.url(EngineConfig.SCRIPT_NAME, server);
		URLRequest request = new URLRequest() {
			{
				url = script;
			}
		};
		request.setDelegate(new URLRequest.RequestDelegate() {
			@Override
			public void requestFinished(URLRequest r) {
				// Runs on the dispatcher thread. A failed write is only logged, so the game starts
				// with the older script.
				IOUtils.writeBytesToFile(scriptFile(), r.getData());
				startGame(from);
			}

			@Override
			public void requestFailed(URLRequest r, int status) {
				LogUtils.w("script update failed: %s", status);
				startGame(from);
			}
		});
		request.start(true);
	}

	private void startGame(final Activity from) {
		if (startMode)
			EngineManager.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					startGameActivity(from);
				}
			});
	}

	public static void setStartMode(boolean mode) {
		startMode = mode;
	}

	/** Starts the game screen and finishes from. */
	public static void startGameActivity(Activity from) {
		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
		Context c = from != null ? from : EngineManager.getApplicationContext();
		Intent intent = new Intent(c, CanvasActivity.class);
		if (from == null)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
		if (from != null)
			from.finish();
	}
}
