/*
 * Robolectric tests of how launchers reach the game screen and which script it runs. The game
 * screen runs the server's fresh copy normally, and the bundled one when the fetch fails or debug
 * mode is on. Other tests cover HTTP login, the refused-login dialog, the offline splash, engine
 * calls into the script and the debug broadcast. "game script running" marks the bundled script,
 * and "script from the server" marks the served copy. resetConfig clears the config override and
 * sets GameCache's start mode back to true.
 */
package com.jalvedex.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.jalvedex.ConfigShadow;
import com.jalvedex.TestHost;
import com.jalvedex.base.EngineManager;
import com.jalvedex.game.external.SplashActivity;
import com.jalvedex.game.external.SplashOfflineActivity;
import com.jalvedex.game.external.StartActivity;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfigShadow.class)
public class GameScreenTest extends TestHost {
	@After
	public void resetConfig() {
		ConfigShadow.config = null;
		GameCache.setStartMode(true);
	}

	@Test
	public void startFetchesTheScriptAndRunsIt() throws Exception {
		// The whole served script is replaced; seeing its line and not the bundled marker proves
		// the fetched copy ran.
		write("log('changed on the server');");
		launch(StartActivity.class);
		startGameScreen();
		assertTrue(logged("script: changed on the server"));
		assertFalse(logged("script: game script running"));
	}

	@Test
	public void failedFetchRunsTheScriptItHad() throws Exception {
		// With the server closed the fetch fails and the bundled script runs.
		server.close();
		launch(SplashActivity.class);
		startGameScreen();
		assertTrue(logged("script: game script running"));
	}

	@Test
	public void debugModeRunsTheBundledScript() throws Exception {
		ConfigShadow.plus("\ndebug_mode=1\n");
		launch(SplashActivity.class);
		startGameScreen();
		assertTrue(logged("script: game script running"));
		assertFalse(logged("script from the server"));
	}

	@Test
	public void splashLogsInOverHttp() throws Exception {
		launch(SplashActivity.class);
		waitFor(() -> EngineManager.getGameSession().getNickname() != null);
		GameSession session = EngineManager.getGameSession();
		// The server numbers devices from 1000 in order of first login, so this duid gets 1000 and
		// nickname player1000.
		assertEquals(1000, session.getUID());
		assertEquals("player1000", session.getNickname());
		assertTrue(session.getSessionKey().length() > 8);
	}

	@Test
	public void refusedLoginShowsTheWarning() throws Exception {
		// A wrong social_key gets a 403, which leaves the uid at 0.
		ConfigShadow.plus("\nsocial_key=wrong\n");
		launch(SplashActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Warning", shadowOf(dialog).getTitle());
		assertEquals(0, EngineManager.getGameSession().getUID());
	}

	@Test
	public void offlineSplashStartsTheGameThenRefreshesTheScript() throws Exception {
		launch(SplashOfflineActivity.class);
		startGameScreen();
		assertTrue(logged("script: game script running"));
		GameCache cache = EngineManager.getGameCache();
		waitFor(() -> {
			try {
				return cache.getScript().contains("script from the server");
			} catch (Exception e) {
				return false;
			}
		});
		// No POTP message was sent, and after one more idle no further activity was started.
		assertTrue(server.received.isEmpty());
		waitFor(() -> true);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void engineCallsTheNamedFunction() throws Exception {
		launch(StartActivity.class);
		GameEngine engine = startGameScreen().engine;
		engine.call("onSMSPurchase", new Object[] {1, LangUtils.utf8_encode("P1"), null});
		assertTrue(logged("script: onSMSPurchase 1 P1 null"));
		// An unknown function name gives null instead of throwing.
		assertNull(engine.call("noSuchFunction", new Object[] {1}));
	}

	@Test
	public void secretActionTurnsDebugLogOn() throws Exception {
		LogUtils.D = false;
		launch(SplashOfflineActivity.class);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.papaya.game.debug.SECRET_ACTION"));
		waitFor(() -> LogUtils.D);
	}
}
