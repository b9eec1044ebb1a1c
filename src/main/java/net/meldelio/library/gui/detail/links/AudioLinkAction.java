/*
 * Link action that plays an audio file from the edition folder and stops it on the next tap.
 */
package net.meldelio.library.gui.detail.links;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.meldelio.library.R;

public class AudioLinkAction extends BaseLinkAction {

	private static final String TAG = AudioLinkAction.class.getName();
	private String mPath;
	/**
	 * Non-null exactly while a track is loaded; execute uses it to tell a start tap from a stop
	 * tap.
	 */
	private MediaPlayer mPlayer;

	public AudioLinkAction(String path) {
		mPath = path;
		mResID = R.drawable.audio;
	}

	/**
	 * Plays the edition's audio file named by the value; a second tap stops it.
	 */
	@Override
	public void execute() {
		if (mPlayer != null) {
			Log.d(TAG, "stop audio");
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			return;
		}
		String file = mPath + File.separator + mLink.getValue();
		Log.d(TAG, "play audio: " + file);
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file);
			// prepare runs synchronously, so start is reached only after the file has loaded.
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Log.e(TAG, "audio not playable: " + e.getMessage());
			// Released and cleared on failure, so the next tap tries to play again instead of
			// stopping.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
