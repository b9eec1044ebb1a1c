/*
 * Plays a video file from the edition folder in a VideoView owned by the detail screen, with the
 * activity's media controller attached. The video view and its parent container are made visible,
 * and the parent is raised above its siblings so the video shows over the page.
 */
package net.meldelio.library.gui.detail.links;

import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.File;

import net.meldelio.library.R;

public class VideoLinkAction  extends BaseLinkAction{

	private static final String TAG = VideoLinkAction.class.getName();
	private MediaController mController;
	private String mPath;
	
	private VideoView myVideoView;
	
	public VideoLinkAction(VideoView view, String path, MediaController controller) {
		mPath = path;
		mController = controller;
		myVideoView = view;
		mResID = R.drawable.play;
	}
	
	@Override
	public void execute() {
		Log.d(TAG, "video: " + mLink.getValue());
		String link = mLink.getValue();
		// The link value is a path relative to the edition folder, e.g. "clip.mp4" inside it.
		myVideoView.setVideoPath(mPath + File.separator + link);
		myVideoView.setMediaController(mController);
		myVideoView.setVisibility(View.VISIBLE);
		myVideoView.requestFocus();
		myVideoView.start();
		// The video view's parent must be a RelativeLayout, otherwise this cast throws a
		// ClassCastException.
		RelativeLayout parent = (RelativeLayout) myVideoView.getParent();
		parent.setVisibility(View.VISIBLE);
		parent.bringToFront();
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
	}
}
