/*
 * Sends a broadcast Intent carrying only the given action and no extras.
 */
package net.meldelio.library.classes.util;

import android.content.Context;
import android.content.Intent;

public class UtilIntent {

	public static void sendBroadcast(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
