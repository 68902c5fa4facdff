/*
 * Opens a SQLite database file in the constructor and hands it out until close; dbId and scope are
 * only stored here.
 */
package com.jalvedex.game.database;

import android.database.sqlite.SQLiteDatabase;

import com.jalvedex.base.EngineManager;

import java.io.File;

/** A game's SQLite database, a file in the app's database folder. */
public class PPYGameDatabase {
	private final File file;
	private SQLiteDatabase db;
	private String dbId;
	private int scope;

	public PPYGameDatabase(String fileName) {
		file = EngineManager.getApplicationContext().getDatabasePath(fileName);
		// The database folder may not exist yet, and openOrCreateDatabase needs it to.
		file.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public synchronized void close() {
		// A second close does nothing, and getDatabase returns null afterwards.
		if (db != null)
			db.close();
		db = null;
	}

	public void dropDatabase() {
		// deleteDatabase also removes SQLite's journal and WAL side files.
		SQLiteDatabase.deleteDatabase(file);
	}
}
