/*
 * Looks up DetailActivity's reader, thumbnail gallery and video view once so they can be reached
 * as fields. It must be built after setContentView, as DetailActivity does, or the lookups find
 * nothing.
 */
package net.meldelio.library.gui.detail.views;

import android.widget.Gallery;
import android.widget.VideoView;

import com.artifex.mupdf.ReaderView;

import net.meldelio.library.R;
import net.meldelio.library.gui.detail.DetailActivity;

public class DetailActivityViews {

	public DetailActivity activity;
	public ReaderView reader;
	public Gallery gallery;
	public VideoView video;

	public DetailActivityViews(DetailActivity activity) {
		this.activity = activity;
		reader = (ReaderView) activity.findViewById(R.id.reader);
		gallery = (Gallery) activity.findViewById(R.id.gallery);
		video = (VideoView) activity.findViewById(R.id.video);
	}
}
