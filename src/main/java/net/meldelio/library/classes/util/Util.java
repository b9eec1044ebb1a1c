/*
 * Android helpers that load "switch_" drawable resources by name, optionally scaled to a 30dp
 * height, read the default locale's language code, and check whether an active network connection
 * exists.
 */
package net.meldelio.library.classes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.util.Locale;

public class Util {

	private static final String TAG = Util.class.getName();

	public static Drawable getSwitchDrawable(Context context, String name, boolean resize) {
		String identifier = "switch_" + name;
		// getIdentifier returns 0 when no drawable has that name, so a missing "switch_" + name
		// resource gives null rather than an exception.
		int resid = context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
		return resid == 0 ? null : transformDrawable(context, resid, resize);
	}

	public static Drawable transformDrawable(Context context, int resid, boolean resize) {
		Drawable myIcon = context.getResources().getDrawable(resid);
		// The resource must be a bitmap drawable, otherwise this cast throws.
		Bitmap original = ((BitmapDrawable) myIcon).getBitmap();
		BitmapDrawable drawable;
		if (resize) {
			float origWidth = original.getWidth();
			float origHeight = original.getHeight();
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Converts 30dp to pixels for the current density, so on a density of 2.0 the height
			// is 60px.
			int newHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
			// Keeps the aspect ratio: a 100x50 bitmap at a 60px height gets a width of 120. The
			// division is done in float and then truncated to int.
			int newWidth = (int) (newHeight * origWidth / origHeight);

			// Passing false turns filtering off, so the bitmap is scaled without smoothing.
			Bitmap bitmapResized = Bitmap.createScaledBitmap(original, newWidth, newHeight, false);
			drawable = new BitmapDrawable(context.getResources(), bitmapResized);
		} else {
			drawable = new BitmapDrawable(context.getResources(), original);
		}

		return drawable;
	}

	public static String getLanguageString() {

		// Gives the language code only, for example "de", with no country part. UtilInfo uses it
		// to pick a localized asset.
		String lang = Locale.getDefault().getLanguage().trim();
		Log.d(TAG, "language string: " + lang);
		return lang;
	}

	/**
	 * checks if device has access to internet
	 */
	public static boolean isOnline(Context context) {
		// A null context returns false without logging.
		boolean online = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Counts as online only if there is an active network that is both available and
			// connected.
			if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
				online = true;
			} else {
				Log.i(TAG, "Internet Connection not Present");
			}
		}

		return online;
	}

}
