/*
 * Robolectric tests of EngineConfig and EngineManager with no server. They cover config parsing
 * and rejection through ConfigShadow, and the manager's initialisation, main-thread posting, quit
 * delegates and destroy. tearDown clears the config override and destroys the manager, so static
 * state does not leak into the next test.
 */
package com.jalvedex.base;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;

import com.jalvedex.ConfigShadow;
import com.jalvedex.TestHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConfigShadow.class)
public class EngineCoreTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ConfigShadow.config = null;
		EngineManager.destroy();
	}

	private void assertRefused(String config) {
		ConfigShadow.config = config;
		assertThrows(IllegalArgumentException.class, () -> EngineConfig.initialize(app));
	}

	@Test
	public void configReadsGameConfig() throws Exception {
		ConfigShadow.plus("\nscript=main.pys\nsocial_server=social.test\npotp_server=potp.test\npotp_port=4000\n"
				+ "iab_server=http://iab.test/v/\niab=0\n");
		EngineConfig.initialize(app);
		// base_url is not among the added lines, so this URL comes from the shipped game.config.
		assertEquals("http://localhost:8080/", EngineConfig.BASE_URL.toString());
		assertEquals("main", EngineConfig.SCRIPT_NAME);
		// The expected URL joins social_server's host with port 8080 and the path social/. The
		// script name drops its extension: main.pys gives main.
		assertEquals("http://social.test:8080/social/", EngineConfig.SocialServer.toString());
		assertEquals("potp.test", EngineConfig.SERVER_ADDRESS);
		assertEquals(4000, EngineConfig.POTP_port);
		assertEquals("http://iab.test/v/", EngineConfig.IABServer.toString());
		assertFalse(BaseConfig.IN_APP_BILLING);
		// IN_APP_BILLING is static, so it is set to true here; later tests then don't see the
		// false this config left.
		BaseConfig.IN_APP_BILLING = true;

		// Each rejected text replaces game.config wholly. The three cases are: no base_url, an
		// unparsable base_url, and no script. Each throws IllegalArgumentException.
		assertRefused("script=game.js\n");
		assertRefused("base_url=not a url\nscript=game.js\n");
		assertRefused("# no script\nbase_url=http://localhost:8080/\n\n");
	}

	@Test
	public void engineManagerLifecycle() throws Exception {
		EngineManager.initialize(app);
		assertTrue(EngineManager.isInitialized());
		EngineConfig.SCRIPT_NAME = "kept";
		// A second initialize leaves config untouched, as the kept script name shows.
		EngineManager.initialize(app);
		assertEquals("kept", EngineConfig.SCRIPT_NAME);

		final List<String> ran = new ArrayList<String>();
		// The post comes from another thread; the recorded flag shows it ran on the main looper.
		Thread t = new Thread(() -> EngineManager.runOnUIThread(() -> ran.add("ui " + (Looper.myLooper() == Looper.getMainLooper()))));
		t.start();
		t.join();
		EngineManager.postDelayed(() -> ran.add("delayed " + (Looper.myLooper() == Looper.getMainLooper())), 100);
		TestHost.waitFor(() -> ran.size() == 2);
		assertEquals("[ui true, delayed true]", ran.toString());

		EngineManager.QuitGameDelegate kept = () -> ran.add("quit kept");
		EngineManager.QuitGameDelegate gone = () -> ran.add("quit gone");
		EngineManager.registerQuitDelegate(kept);
		EngineManager.registerQuitDelegate(gone);
		EngineManager.unregisterQuitDelegate(gone);
		EngineManager.quitGame();
		assertEquals("quit kept", ran.get(2));
		assertEquals(3, ran.size());

		Object dispatcher = EngineManager.getDispatcher();
		EngineManager.destroy();
		assertFalse(EngineManager.isInitialized());
		// destroy hands out a new dispatcher and drops the registered quit delegates, so the next
		// quitGame adds nothing.
		assertNotSame(dispatcher, EngineManager.getDispatcher());
		EngineManager.quitGame();
		assertEquals(3, ran.size());
	}
}
