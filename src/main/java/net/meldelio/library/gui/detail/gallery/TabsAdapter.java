/*
 * Turns each addTab call into a pager page by storing the fragment class and its arguments at the
 * same index of two parallel lists. getItem then builds the fragment from them by class name. The
 * constructor installs this adapter on the pager at once.
 */
package net.meldelio.library.gui.detail.gallery;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * One pager page per added tab: the tab's fragment class with its arguments.
 */
public class TabsAdapter extends FragmentPagerAdapter {

	private FragmentActivity mActivity;
	private ViewPager mPager;
	private ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	public TabsAdapter(FragmentActivity activity, ActionBar actionBar, ViewPager pager) {
		super(activity.getSupportFragmentManager());
		mActivity = activity;
		mPager = pager;
		mPager.setAdapter(this);
	}

	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		mClasses.add(clss);
		mArgs.add(args);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Index i of both lists belongs to one tab; this holds because addTab appends to both.
		return Fragment.instantiate(mActivity, mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}
}
