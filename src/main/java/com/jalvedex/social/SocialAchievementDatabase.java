/*
 * Opens the social achievements' SQLite database through PPYGameDatabase under the given file
 * name.
 */
package com.jalvedex.social;

import com.jalvedex.game.database.PPYGameDatabase;

/** The social achievements' database. */
public class SocialAchievementDatabase extends PPYGameDatabase {
	public SocialAchievementDatabase(String name) {
		super(name);
	}
}
