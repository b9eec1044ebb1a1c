package net.meldelio.library.classes.util;

import android.content.Context;

import net.meldelio.library.classes.preferences.BasePreferenceHelper;

/**
 * The device id (member id) that the store server gave this device.
 */
public class UtilUDID extends BasePreferenceHelper {

	private static final String PREFS_UDID = "prefs_udid";

	public static String getUDID(Context context) {
		return readString(context, PREFS_UDID);
	}

	public static void setUDID(Context context, String udid) {
		saveString(context, PREFS_UDID, udid);
	}
}
