/*
 * Robolectric tests of PPYGameDatabaseManager's per-name database files and cache, and of the
 * achievement database's tie to the engine. setUp starts the engine with user id 7 so that
 * user-scoped files carry it. tearDown clears the manager and destroys the engine.
 */
package com.jalvedex.game.database;

import static org.junit.Assert.*;

import android.content.Context;

import com.jalvedex.base.EngineManager;
import com.jalvedex.social.SocialAchievementDatabase;
import com.jalvedex.utils.IOUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final PPYGameDatabaseManager manager = PPYGameDatabaseManager.getInstance();

	@Before
	public void setUp() throws Exception {
		EngineManager.initialize(app);
		EngineManager.getGameSession().setUID(7);
	}

	@After
	public void tearDown() {
		manager.clear();
		EngineManager.destroy();
	}

	private File file(String name) {
		return app.getDatabasePath(name);
	}

	@Test
	public void openDatabaseBySharedAndUserScope() {
		String md5 = IOUtils.md5("scores");
		PPYGameDatabase shared = manager.openDatabase("scores", 1);
		PPYGameDatabase mine = manager.openDatabase("scores", 2);
		// Scope 1 files are named game.<md5>.db; scope 2 inserts the uid, giving game.7.<md5>.db.
		assertTrue(file("game." + md5 + ".db").exists());
		assertTrue(file("game.7." + md5 + ".db").exists());
		assertNotSame(shared, mine);
		// Opening the same name and scope again returns the cached instance.
		assertSame(shared, manager.openDatabase("scores", 1));
		assertSame(mine, manager.findDatabase("scores", 2));
		assertNull(manager.findDatabase("other", 1));
	}

	@Test
	public void dropAndClear() {
		PPYGameDatabase dropped = manager.openDatabase("scores", 1);
		manager.dropDB(dropped);
		// dropDB closes the database, deletes its file and removes it from the cache.
		assertNull(dropped.getDatabase());
		assertFalse(file("game." + IOUtils.md5("scores") + ".db").exists());
		assertNull(manager.findDatabase("scores", 1));

		PPYGameDatabase open = manager.openDatabase("levels", 3);
		manager.clear();
		assertNull(open.getDatabase());
		PPYGameDatabaseManager fresh = PPYGameDatabaseManager.getInstance();
		// clear closes every open database and drops the singleton, so getInstance builds a new,
		// empty manager.
		assertNotSame(manager, fresh);
		assertNull(fresh.findDatabase("levels", 3));
	}

	@Test
	public void achievementDatabaseLivesWithTheEngine() {
		SocialAchievementDatabase db = EngineManager.getAchieveDB();
		assertTrue(db.getDatabase().isOpen());
		assertTrue(file("com.jalvedex.social.achievement").exists());
		EngineManager.destroy();
		// Destroying the engine closes the achievement database.
		assertNull(db.getDatabase());
	}
}
