/*
 * Collects stream, file and text helpers: a key=value config reader, MD5 hex, whole-stream and
 * whole-file reads, file writes, and byte and Base64 decoding. The stream readers always close
 * their stream, and the file helpers log I/O failures and return null or false instead of
 * throwing.
 */
package com.jalvedex.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class IOUtils {
	/** Reads key=value lines (game.config); blank and # lines are skipped. Closes the stream. */
	public static Map<String, String> mapFromStream(InputStream in, Map<String, String> map) throws IOException {
		// A map passed in is filled and returned, so several files can be merged; a later key
		// wins.
		if (map == null)
			map = new HashMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, LangUtils.UTF8));
			for (String line; (line = reader.readLine()) != null;) {
				line = line.trim();
				int eq = line.indexOf('=');
				// Lines are split at the first '=', so "a = b=c" gives key "a" and value "b=c";
				// "=x" has eq 0 and is skipped.
				if (line.length() > 0 && !line.startsWith("#") && eq > 0)
					map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		} finally {
			in.close();
		}
		return map;
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(LangUtils.getBytes(s)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The loop stops on a 0-byte read as well as at end of stream (-1).
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** The file's bytes, null when it can't be read. */
	public static byte[] dataFromFile(File f) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// gives null.
			return readAll(new FileInputStream(f));
		} catch (IOException e) {
			LogUtils.w("Failed to read %s: %s", f, e);
			return null;
		}
	}

	public static boolean writeBytesToFile(File f, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LogUtils.w("Failed to write %s: %s", f, e);
			return false;
		}
	}

	public static boolean deleteFile(File f) {
		// Returns false for null or when the file could not be deleted.
		return f != null && f.delete();
	}

	public static String decodeData(byte[] data, String charset) {
		try {
			// An unknown charset name gives null.
			return data == null ? null : new String(data, charset);
		} catch (Exception e) {
			return null;
		}
	}

	/** Undoes the IAB verification server's reply encoding: Base64 of the UTF-8 JSON text. */
	public static String decrypt(String s) {
		try {
			// Malformed Base64 makes decode throw IllegalArgumentException, which gives null.
			return s == null ? null : LangUtils.utf8_decode(Base64.decode(s, Base64.DEFAULT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
