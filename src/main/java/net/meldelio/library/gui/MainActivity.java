package net.meldelio.library.gui;

import android.app.Activity;

/**
 * Base of the app's screens.
 */
public class MainActivity extends Activity {
}
