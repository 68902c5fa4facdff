/*
 * Base for the Robolectric tests. Before each test it logs to stdout, turns debug logging on, and
 * writes the bundled game.js into a temp file. It then serves that file from a GameServer on ports
 * 8080 and 1237. After each test it closes the server and clears the engine's static state.
 * Subclasses replace the script with write and follow screens with launch and startGameScreen.
 * They poll with waitFor and logged.
 */
package com.jalvedex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalvedex.base.EngineManager;
import com.jalvedex.billing.PPYBillingManager;
import com.jalvedex.game.CanvasActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Plays Android's part for the tests and the start run: the stand-in game server, the screens. */
public abstract class TestHost {
	public static final String SOCIAL_KEY = "test-social-key";
	protected GameServer server;
	protected File script;

	@Before
	public void startServer() throws Exception {
		ShadowLog.stream = System.out;
		com.jalvedex.utils.LogUtils.D = true;
		script = new File(System.getProperty("java.io.tmpdir"), "game.js");
		// The appended line lets tests tell the server's copy from the bundled one.
		write(new String(Files.readAllBytes(Paths.get("assets/game-resources/game.js"))) + "log('script from the server');");
		server = new GameServer(8080, 1237, script, SOCIAL_KEY);
	}

	@After
	public void stopServer() throws Exception {
		server.close();
		EngineManager.destroy();
		CanvasActivity.potpLogined = false;
		if (CanvasActivity.instance != null)
			CanvasActivity.instance.finish();
		CanvasActivity.instance = null;
		// billing is private and static, so it is cleared by reflection; the next test's
		// getBilling then starts without the previous instance.
		Field billing = PPYBillingManager.class.getDeclaredField("billing");
		billing.setAccessible(true);
		billing.set(null, null);
	}

	protected void write(String text) throws Exception {
		Files.write(script.toPath(), text.getBytes());
	}

	/** Idles the main thread until the condition holds, 10 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms looper time plus 20 ms real sleep make the 10 s bound; the condition
		// is checked once more after a final idle, so work run in that idle still counts.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(20000000); // real time: Robolectric's clock is fake
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen that the app asked Android for, as Android would. */
	public static CanvasActivity startGameScreen() throws InterruptedException {
		Intent[] next = new Intent[1];
		// next[0] keeps the first intent found, because getNextStartedActivity removes it from the
		// queue and a later call would return another one or null.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(CanvasActivity.class, next[0]).setup().get();
	}

	public static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
	}
}
