package net.meldelio.library.classes;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Provides access to basic application settings.
 * <p/>
 * Don't store/load any values from the access methods - this is treated as a singleton
 */
public class ProjectProperties {
    private static final String FILENAME = "settings.properties";
    private static final String TAG = ProjectProperties.class.getName();

    private static ProjectProperties instance = null;

    // Properties loaded from the settings file in the assets
    private Properties mProperties;
    private Context mContext;

    private ProjectProperties() {
    }

    /**
     * Returns the current instance of this class.
     */
    public static ProjectProperties getInstance() {
        // Created on first call, but properties stay empty until init(Context) has run.
        if (instance == null) {
            instance = new ProjectProperties();
        }
        return instance;
    }

    /**
     * Loads the properties from the settings file, if not loaded yet
     *
     * @param ctx Context in which this should run
     */
    public void init(Context ctx) {
        // The context is replaced on every call, even when properties are already loaded, so
        // getAnroidID uses the latest one.
        mContext = ctx;

        // Loaded only once; call releaseProperties() first to make the next init reload the file.
        if (mProperties == null) {
            mProperties = new Properties();
            try {
                InputStream is = mContext.getAssets().open(FILENAME);
                try {
                    mProperties.load(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "Error opening asset: " + e.getMessage());
            }
        }
    }

    /**
     * Until init is called again, every getter returns its default.
     */
    public void releaseProperties() {
        mProperties = null;
    }

    public String getStringProperty(String propertyName) {
        if (mProperties != null) {
            return mProperties.getProperty(propertyName, "");
        } else {
            return "";
        }
    }

    /**
     * Only "yes", in any case, is true. "YES" is true; "true" or "1" is false.
     */
    public boolean getBooleanProperty(String propertyName) {
        if (mProperties != null) {

            return (mProperties.getProperty(propertyName,"no").toLowerCase(Locale.GERMANY).equalsIgnoreCase("yes"));
        } else {
            return false;
        }
    }

    /**
     * Returns "" if init was never called.
     */
    public String getAnroidID() {
        if (mContext != null) {
            return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            Log.d(TAG, "no context - no android-id");
            return "";
        }
    }

}
