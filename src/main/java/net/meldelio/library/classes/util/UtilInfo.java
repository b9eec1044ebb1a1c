/*
 * Reads the app's info HTML page from assets into a single string. It opens "info_" plus the
 * device language plus ".html" and, if that open fails, falls back to "info_de.html". The content
 * is decoded as UTF-8, line by line.
 */
package net.meldelio.library.classes.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UtilInfo {

	private static final String TAG = UtilInfo.class.getName();

	public static String getInfoFileData(Context context) {
		String lang = Util.getLanguageString();
		Log.d(TAG, "lang: " + Util.getLanguageString());

		String filename = "info_" + lang + ".html";
		InputStream is = null;
		try {
			Log.d(TAG, "info: " + filename);
			is = context.getAssets().open(filename);
			Log.d(TAG, "istream: " + is);
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "stream is null");
		}

		// Reached when the localized asset is missing: with language "fr" and no info_fr.html, the
		// German page is used.
		if (is == null) {
			try {
				Log.d(TAG, "stream is null2");
				filename = "info_de.html";
				is = context.getAssets().open(filename);
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "stream is null");
			}
		}

		Log.d("UtilInfo", "filename: " + filename);
		StringBuilder text = new StringBuilder();
		BufferedReader br = null;

		try {
			// read file to string

			br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;

			// readLine drops line endings, so each line gets '\n' appended. CRLF input comes out
			// as LF, and the result always ends with a newline.
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// If reading fails partway, the text gathered so far is returned.
		return text.toString();
	}
}
