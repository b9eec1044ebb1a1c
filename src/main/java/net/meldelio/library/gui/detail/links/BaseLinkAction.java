/*
 * Holds the state shared by all link actions: the link, the activity and the icon source.
 * Subclasses set mResID to a bundled drawable in their constructors and implement execute, which
 * reads mLink and mContext. setLink and setContext must therefore be called before execute.
 */
package net.meldelio.library.gui.detail.links;

import android.app.Activity;
import android.util.Log;

import java.io.File;

import net.meldelio.library.entities.Link;

public abstract class BaseLinkAction {

	private static final String TAG = BaseLinkAction.class.getName();
	protected Link mLink;
	protected Activity mContext;
	/**
	 * Stays true until setIconFilename finds the icon file on disk.
	 */
	protected boolean mFileFromResources = true;
	protected String mFileName;
	protected int mResID;
	
	public Link getLink() {
		return mLink;
	}
	public void setLink(Link link) {
		mLink = link;
	}
	public Activity getContext() {
		return mContext;
	}
	public void setContext(Activity context) {
		mContext = context;
	}
	public String getIconFilename() {
		return mFileName;
	}
	public boolean loadFileFromResources() {
		return mFileFromResources;
	}
	
	public int getIconResourceId() {
		return mResID;
	}
	
	public void setIconFilename(String file) {
		File iconFile = new File(file);
		// The check runs only here, so an icon file created later is not noticed.
		mFileFromResources = !iconFile.exists();
		Log.d(TAG, "filename: " + file);
		Log.d(TAG, "load file from resources: " + mFileFromResources);
		mFileName = file;
	}
	
	public abstract void execute();
}
