/*
 * Shadows AssetManager.open to read from the working directory's assets folder, serving the static
 * config text in place of game.config. Tests must set config back to null, since it outlives the
 * test.
 */
package com.jalvedex;

import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** Assets from the repo's assets/, with game.config replaced by a test's text when it sets one. */
@Implements(AssetManager.class)
public class ConfigShadow extends ShadowArscAssetManager14 {
	public static String config;

	/** The shipped game.config with lines added. */
	public static void plus(String lines) throws IOException {
		config = new String(Files.readAllBytes(Paths.get("assets/game.config"))) + lines;
	}

	@Implementation
	protected InputStream open(String name) throws IOException {
		// The file is read even when config replaces it, so a missing file throws before the
		// override is used.
		byte[] data = Files.readAllBytes(Paths.get("assets", name));
		return new ByteArrayInputStream(config != null && name.equals("game.config") ? config.getBytes() : data);
	}
}
