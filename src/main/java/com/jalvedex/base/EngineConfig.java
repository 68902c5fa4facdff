/*
 * Loads the game.config asset into static fields that the rest of the engine reads once initialize
 * has run. The raw key/value map stays in CONFIG so other code can test extra keys. Missing
 * base_url or script entries abort with IllegalArgumentException. Server URLs start from built-in
 * defaults plus optional overrides, and the order of those overrides matters because
 * SERVER_ADDRESS is reused.
 */
package com.jalvedex.base;

import android.content.Context;

import com.jalvedex.game.GameUtils;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class EngineConfig {

	public static final String TAG = "papaya";

	public static final int VERSION = 150;

	public static final int MODEL = 6;

	public static final String Sub_Version = "social";

	public static final int Port = 8080;

	public static final boolean LOG_LINE_NUMBER = false;

	/**
	 * social server for game.
	 */
	public static URL SocialServer = null;

	public static URL IABServer = null;

	public static String SERVER_ADDRESS = "connect.api-host.example";

	public static int POTP_port = 1237;

	// Config keys: settings in game.config
	public static Map<String, String> CONFIG = new HashMap<String, String>();
	public static URL BASE_URL;
	public static String LANG;
	public static String SCRIPT_NAME;
	public static String FLURRY_KEY;
	public static int ORIENTATION;
	public static int GAMEID;
	public static String APPFLOOD_ID;
	public static String APPFLOOD_SECRET;
	public static String VERSION_CODE;
	public static String SOURCE;

	public static void initialize(Context ctx) throws Exception {
		Map<String, String> map = IOUtils.mapFromStream(ctx.getAssets().open(
				"game.config"), null);
		CONFIG = map;
		String BASE_URL_STRING = map.get("base_url");
		if (BASE_URL_STRING == null) {
			throw new IllegalArgumentException(
					"invalid game.config, base_url is empty");
		}
		BASE_URL = GameUtils.url(BASE_URL_STRING);
		if (BASE_URL == null) {
			throw new IllegalArgumentException(
					"invalid game.config, invalid base_url value: "
							+ BASE_URL_STRING);
		}
		SCRIPT_NAME = map.get("script");
		if (LangUtils.isEmpty(SCRIPT_NAME)) {
			throw new IllegalArgumentException(
					"invalid game.config, game_script is empty");
		}
		// Only the final extension is checked, and only as, pys and py are stripped: "main.py"
		// becomes "main", "pack.v2.as" becomes "pack.v2", and "main.lua" is kept whole.
		int index = SCRIPT_NAME.lastIndexOf('.');
		if (index != -1) {
			final String suffix = SCRIPT_NAME.substring(index + 1);
			if ("as".equals(suffix) || "pys".equals(suffix)
					|| "py".equals(suffix)) {
				SCRIPT_NAME = SCRIPT_NAME.substring(0, index);
			}
		}
		FLURRY_KEY = map.get("flurry_key");
		// The second argument is the default passed to LangUtils.intValue: 1 for orientation, 0
		// for clientType.
		ORIENTATION = LangUtils.intValue(map.get("orientation"), 1);
		GAMEID = LangUtils.intValue(map.get("clientType"), 0);
		APPFLOOD_ID = map.get("appflood_id");
		APPFLOOD_SECRET = map.get("appflood_secret");
		VERSION_CODE = map.get("versionCode");
		String socialServer = map.get("social_server");
		if (socialServer != null)
			SERVER_ADDRESS = socialServer;
		// SocialServer is built before potp_server can overwrite SERVER_ADDRESS, so it always uses
		// social_server or the built-in host, with port 8080 and path /social/.
		SocialServer = new URL("http://" + SERVER_ADDRESS + ":" + Port
				+ "/social/");
		String potpServer = map.get("potp_server");
		if (potpServer != null)
			SERVER_ADDRESS = potpServer;
		String potpPort = map.get("potp_port");
		if (potpPort != null)
			POTP_port = Integer.parseInt(potpPort);
		String iabServer = map.get("iab_server");
		if (iabServer != null)
			IABServer = new URL(iabServer);
		else
			IABServer = SocialServer;

		String iab = map.get("iab");
		// The flag changes only when iab is present and non-empty: "1" turns it on, and any other
		// value such as "0" or "true" turns it off.
		if (LangUtils.isNotEmpty(iab))
			BaseConfig.IN_APP_BILLING = "1".equals(map.get("iab"));
	}
}
