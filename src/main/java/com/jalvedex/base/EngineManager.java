/*
 * Holds the engine's process-wide state in static fields: the application Context, a handler for
 * UI-thread work, and lazily built services (thread manager, web dispatcher, game cache, session,
 * achievement database). initialize runs once per lifecycle. It probes external storage and loads
 * EngineConfig, then starts AppFlood and billing, which read the values EngineConfig just parsed.
 * destroy closes every service and clears the initialized flag so initialize may run again.
 * loginSuccess fills the shared session and then lets billing re-verify pending purchases for that
 * user.
 */
package com.jalvedex.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.appflood.AppFlood;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.game.GameCache;
import com.jalvedex.game.GameSession;
import com.jalvedex.game.utils.EnhancedHandler;
import com.jalvedex.http.WebDispatcher;
import com.jalvedex.potp.PapayaThreadManager;
import com.jalvedex.potp.WeakArrayList;
import com.jalvedex.social.SocialAchievementDatabase;
import com.jalvedex.utils.LogUtils;

import java.io.File;

import org.json.JSONArray;

public class EngineManager {
  public static boolean EXTERNAL_STORAGE_WRITABLE = false;

  public static final String ASSETS_GAME = "game-resources";

  private static EnhancedHandler _handler;
  private static Context _ctx;
  private static PapayaThreadManager papaya = null;

  private static WebDispatcher webDispatcher;

  private static GameCache gameCache;

  private static GameSession _session;
  private static SocialAchievementDatabase achievementDB;
  private static boolean initialized = false;
  private static WeakArrayList<QuitGameDelegate> delegates = new WeakArrayList<QuitGameDelegate>(4);

  public static void initialize(Context ctx) throws Exception {
    // Repeat calls return early while initialized is true, and a null context leaves all state
    // untouched.
    if (ctx == null || initialized)
      return;
    initialized = true;

    _ctx = ctx;
    _handler = new EnhancedHandler();

    try {
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equals(state)) {
        // Writability is proven by creating a real file. A leftover probe file is removed first so
        // createNewFile can return true, and on success the file is deleted again. Any exception
        // leaves EXTERNAL_STORAGE_WRITABLE false.
        File f = new File(Environment.getExternalStorageDirectory(), "__ppy_tmp");
        if (f.exists()) {
          f.delete();
        }
        if (f.createNewFile()) {
          EXTERNAL_STORAGE_WRITABLE = true;
          f.delete();
        }
      }
    } catch (Exception e) {
      if (LogUtils.D) LogUtils.d("Failed to test external storage writable: " + e);
    }

    // This must run before the AppFlood check, which reads APPFLOOD_ID from the parsed config.
    // getApplicationContext works there because _ctx is already set.
    EngineConfig.initialize(ctx);

    if (EngineConfig.APPFLOOD_ID != null) {
      AppFlood.initialize(getApplicationContext(), EngineConfig.APPFLOOD_ID, EngineConfig.APPFLOOD_SECRET, 63);
    }

    PPYBillingManager.initialize(ctx.getApplicationContext());
  }

  public static void runOnUIThread(Runnable runnable) {
    // Before initialize or after destroy, _handler is null and the runnable is dropped silently.
    if (_handler != null)
      _handler.runInHandlerThread(runnable);
  }

  public static void postDelayed(Runnable runnable, int delay) {
    if (_handler != null)
      _handler.postDelayed(runnable, delay);
  }

  public static Context getApplicationContext() {
    return _ctx != null ? _ctx.getApplicationContext() : null;
  }

  public static PapayaThreadManager papaya() {
    // The manager is created on first use and reused. destroy closes and clears it, so the next
    // call builds a fresh one.
    if (papaya == null)
      papaya = new PapayaThreadManager();
    return papaya;
  }

  public static WebDispatcher getDispatcher() {
    if (webDispatcher == null) {
      webDispatcher = new WebDispatcher();
    }
    return webDispatcher;
  }

  public static GameCache getGameCache() {
    if (gameCache == null) {
      gameCache = new GameCache("game_cache", _ctx);
      gameCache.initCache();
    }
    return gameCache;
  }

  public static AssetManager getAssets() {
    // Requires initialize to have set _ctx; otherwise this throws NullPointerException.
    return _ctx.getAssets();
  }

  public static GameSession getGameSession() {
    if (_session == null) {
      _session = new GameSession();
    }
    return _session;
  }

  public static void destroy() {
    AppFlood.destroy();
    _handler = null;
    if (gameCache != null) {
      gameCache.close();
      gameCache = null;
    }
    if (webDispatcher != null) {
      webDispatcher.onClose();
      webDispatcher = null;
    }
    if (papaya != null) {
      papaya.close();
      papaya = null;
    }
    _session = null;
    if (achievementDB != null) {
      achievementDB.close();
      achievementDB = null;
    }
    delegates.clear();
    // Clearing the flag lets a later initialize rebuild the handler and services. _ctx keeps its
    // old value until then.
    initialized = false;
  }

  public interface QuitGameDelegate {
    public void quitGame();
  }

  public static void quitGame() {
    for (QuitGameDelegate d : delegates)
      d.quitGame();
  }

  public static void registerQuitDelegate(QuitGameDelegate d) {
    if (d != null)
      delegates.add(d);
  }

  public static void unregisterQuitDelegate(QuitGameDelegate d) {
    delegates.remove(d);
  }

  public static boolean isInitialized() {
    return initialized;
  }

  public static SocialAchievementDatabase getAchieveDB() {
    if (achievementDB == null) {
      achievementDB = new SocialAchievementDatabase("com.jalvedex.social.achievement");
    }
    return achievementDB;
  }

  public static void loginSuccess(JSONArray data) {
    GameSession session = EngineManager.getGameSession();
    // Reads positional fields of the login reply: index 1 is the user id, 2 the session key and 4
    // the nickname. optInt and optString yield 0 or "" when an index is missing.
    int uid = data.optInt(1);
    session.setUID(uid);
    session.setSessionKey(data.optString(2));
    session.setNickname(data.optString(4));
    // Billing may not exist yet. When it does, pending purchases are sent for verification again
    // now that a user id is known.
    if (PPYBillingManager.getBilling() != null) {
      PPYBillingManager.getBilling().initPurchaseDB(session.getUID());
    }
  }
}
