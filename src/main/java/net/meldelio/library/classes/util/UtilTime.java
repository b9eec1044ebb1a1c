package net.meldelio.library.classes.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UtilTime {

	private static final String TAG = UtilTime.class.getName();

	/**
	 * Formats a release date of the form yyyy-MM-dd with the given pattern; a date that does not
	 * parse is returned as it is.
	 */
	public static String getFormattedDate(String date, String pattern) {
		if (date == null) {
			return "";
		}
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
			return new SimpleDateFormat(pattern, Locale.GERMANY).format(in.parse(date));
		} catch (ParseException e) {
			Log.d(TAG, "unparsable date: " + date);
			return date;
		}
	}
}
