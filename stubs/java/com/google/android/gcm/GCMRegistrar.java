// Stand-in for the GCM push client (the push service is not rebuilt): registering makes a
// registration id for this app and sender and keeps it in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PROPERTY_REG_ID = "gcm_registration_id";

	public static void checkDevice(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String senderId) {
		String regId = senderId + ":" + context.getPackageName() + ":" + UUID.randomUUID();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PROPERTY_REG_ID, regId).apply();
	}

	public static void onDestroy(Context context) {
	}
}
