/*
 * Builds URLs and returns null instead of throwing when the text is malformed.
 */
package com.jalvedex.game;

import java.net.MalformedURLException;
import java.net.URL;

public class GameUtils {
	/** The URL, null when malformed. */
	public static URL url(String spec) {
		// With no base, spec must be absolute; a relative spec gives null.
		return url(spec, null);
	}

	/** The path against base, null when malformed. */
	public static URL url(String path, URL base) {
		try {
			return new URL(base, path);
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
