/*
 * Starts the launcher named by the activity property and then the game screen. It waits for a
 * session user id, except for SplashOfflineActivity, and prints what it finds.
 */
package com.jalvedex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start run (outside the default test run): mvn test -Dtest=Launch [-Dactivity=SplashActivity].
 * Starts the stand-in game server on loopback and the launcher, then the game screen, printing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends TestHost {
	@Test
	public void run() throws Exception {
		String name = System.getProperty("activity", "StartActivity");
		// An unknown name throws ClassNotFoundException, and a class that is no Activity makes
		// asSubclass throw ClassCastException.
		launch(Class.forName("com.jalvedex.game.external." + name).asSubclass(android.app.Activity.class));
		startGameScreen();
		System.out.println("game.config: " + com.jalvedex.base.EngineConfig.CONFIG);
		waitFor(() -> name.equals("SplashOfflineActivity") || com.jalvedex.base.EngineManager.getGameSession().getUID() != 0);
		System.out.println("Session user id: " + com.jalvedex.base.EngineManager.getGameSession().getUID());
		System.out.println("The game screen is up.");
	}
}
