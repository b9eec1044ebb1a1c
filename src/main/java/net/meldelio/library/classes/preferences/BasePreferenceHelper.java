/*
 * Provides static helpers that each read or write one key in the app's default SharedPreferences.
 * Every helper first checks the Context; if it is null, it logs an error, skips any write and
 * makes a read return a fixed fallback. Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a later read in the same process already sees the
 * new value. Fallbacks differ by type, so callers must know which value means "unset". Reading a
 * key that holds another type makes SharedPreferences throw a ClassCastException.
 */
package net.meldelio.library.classes.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class BasePreferenceHelper {

    private static final String TAG = BasePreferenceHelper.class.getName();

    protected static void saveFloat(Context c, String key, float f) {
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor e = p.edit();

            e.putFloat(key, f);
            // apply() does not report whether the disk write succeeded; commit() would block and
            // return that result.
            e.apply();


        } else {
            Log.e(TAG, "context is null");
        }
    }

    protected static float readFloat(Context c, String key) {
        // With a null context the result is 0, while a missing key gives -1 below, so the two
        // cases can be told apart.
        float f = 0f;
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            // -1 marks a key that was never saved, but it cannot be told from a real saved -1.
            f = p.getFloat(key, -1f);
        } else {
            Log.e(TAG, "context is null");
        }

        return f;
    }

    protected static void saveString(Context c, String key,
                                     String value) {
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor e = p.edit();

            e.putString(key, value);
            e.apply();


        } else {
            Log.e(TAG, "context is null");
        }
    }



    protected static boolean readBoolean(Context c, String key,
                                        boolean defaultValue) {
        // A null context returns false even if defaultValue is true.
        boolean value = false;
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            value = p.getBoolean(key, defaultValue);
        } else {
            Log.e(TAG, "context is null");
        }

        return value;
    }
    protected static void saveBoolean(Context c, String key,
                                        boolean value) {
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor e = p.edit();
            e.putBoolean(key, value);
            e.apply();
        } else {
            Log.e(TAG, "context is null");
        }

    }


    protected static String readString(Context c, String key) {
        // A missing key gives an empty string, the same result as a null context.
        return readString(c, key, "");
    }

    protected static String readString(Context c, String key,
                                       String defaultValue) {
        // With a null context this empty string is returned instead of defaultValue.
        String value = "";
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            value = p.getString(key, defaultValue);
        } else {
            Log.e(TAG, "context is null");
        }

        return value;
    }

    protected static void saveInteger(Context c, String key, int value) {
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor e = p.edit();
            e.putInt(key, value);
            e.apply();
        } else {
            Log.e(TAG, "context is null");
        }

    }

    protected static int readInteger(Context c, String key) {
        int value = 0;
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            // A missing key reads as 0, so a saved 0 and an absent key look the same.
            value = p.getInt(key, 0);
        } else {
            Log.e(TAG, "context is null");
        }

        return value;
    }

    protected static void saveLong(Context c, String key, long value) {
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor e = p.edit();
            e.putLong(key, value);
            e.apply();
        } else {
            Log.e(TAG, "context is null");
        }

    }

    protected static long readLong(Context c, String key) {
        long value = 0;
        if (c != null) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
            // As with integers, 0 stands for both a missing key and a saved 0.
            value = p.getLong(key, 0);
        } else {
            Log.e(TAG, "context is null");
        }

        return value;
    }

}
