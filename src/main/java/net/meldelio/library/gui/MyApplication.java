/*
 * Sets up app-wide services when the process starts and hands out shared state. getContext returns
 * the context saved in onCreate. The bookmark session is opened on first use and reused, and the
 * archived editions list is guarded by the instance's lock.
 */
package net.meldelio.library.gui;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import net.meldelio.library.DaoMaster;
import net.meldelio.library.DaoSession;
import net.meldelio.library.classes.ProjectProperties;
import net.meldelio.library.classes.statistics.StatisticsWrapper;
import net.meldelio.library.entities.Edition;

/**
 * Holds the application context, loads the settings, and keeps the bookmark database session and
 * the list of archived editions.
 */
public class MyApplication extends Application {

	private static final String TAG = MyApplication.class.getName();

	/**
	 * Static, so code without a Context can reach it; null until onCreate has run.
	 */
	private static Context mContext;

	private DaoSession mDaoSession;

	private ArrayList<Edition> mArchivedEditions = new ArrayList<Edition>();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		mContext = getApplicationContext();
		ProjectProperties.getInstance().init(this);
		StatisticsWrapper.initStatistics(this);
	}

	public static Context getContext() {
		return mContext;
	}

	public synchronized DaoSession getDaoSession() {
		if (mDaoSession == null) {
			// Opens the database file named bookmarks-db; DevOpenHelper drops and recreates its
			// table when the schema version rises.
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "bookmarks-db", null);
			mDaoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return mDaoSession;
	}

	public synchronized ArrayList<Edition> getArchivedEditions() {
		// Returns a copy, so callers can iterate without holding the lock while others change the
		// list.
		return new ArrayList<Edition>(mArchivedEditions);
	}

	public synchronized void addArchivedEdition(Edition edition) {
		mArchivedEditions.add(edition);
	}

	public synchronized void removeArchivedEdition(Edition edition) {
		// Walks backwards so removing an item does not skip the next one; every entry with the
		// same ID goes, matched with equals, not by object identity.
		for (int i = mArchivedEditions.size() - 1; i >= 0; i--) {
			if (mArchivedEditions.get(i).getID().equals(edition.getID())) {
				mArchivedEditions.remove(i);
			}
		}
	}

	public synchronized void clearArchivedEditionsList() {
		mArchivedEditions.clear();
	}
}
