/*
 * Builds a string of URL query pairs that describe the device and app: model, orientation, package
 * name, version name, SDK level, an ID from UtilUDID, and language. The property
 * "UseInfoImprintURLWithoutParameter" switches all of them off.
 */
package net.meldelio.library.classes.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import java.net.URLEncoder;
import java.util.Locale;

import net.meldelio.library.classes.ProjectProperties;

public class UtilUrl {

	/**
	 * Every pair starts with "&", never "?". Returns an empty string when the property is true.
	 */
	public static String generateImpressumUrlParameter(Context context) {

		StringBuilder builder = new StringBuilder();

		// parameters
		boolean addParameter = !ProjectProperties.getInstance().getBooleanProperty("UseInfoImprintURLWithoutParameter");
		if (addParameter) {

			// encode device
			try {
				// Only the model name is URL-encoded, so "Pixel 7" becomes "Pixel+7". The other
				// values are appended as they are.
				builder.append("&device=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
			} catch (Exception e) {

			}

			builder.append("&orientation=").append(getOrientation(context));
			builder.append("&bundleidentifier=").append(context.getPackageName());
			// This is empty when the package lookup fails.
			builder.append("&appversion=").append(getAppVersion(context));
			builder.append("&androidversion=").append(Build.VERSION.SDK_INT);
			builder.append("&memberid=").append(UtilUDID.getUDID(context));
			builder.append("&lang=").append(Locale.getDefault().getLanguage());
		}

		return builder.toString();
	}

	private static String getAppVersion(Context context) {
		String version = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return version;
	}

	private static String getOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		String result;
		switch (orientation) {

		// Every orientation value other than landscape, including undefined, is reported as
		// "portrait".
		case Configuration.ORIENTATION_LANDSCAPE:
			result = "landscape";
			break;

		default:
			result = "portrait";
			break;

		}

		return result;
	}
}
