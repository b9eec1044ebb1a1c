/*
 * Wraps a list of views that are already built so a list or grid widget can show them. The view
 * stored at a position is exactly what the widget shows there. Both setters notify the widget
 * afterwards so it redraws.
 */
package net.meldelio.library.gui.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows ready-made item views, one per position.
 */
public class RowAdapter extends BaseAdapter {

	private ArrayList<View> mViews = new ArrayList<View>();

	public RowAdapter(Context context) {
	}

	public void setData(ArrayList<View> views) {
		// Keeps the passed list itself, not a copy, so a later addAll also grows the caller's
		// list.
		mViews = views;
		notifyDataSetChanged();
	}

	public void addAll(ArrayList<View> views) {
		mViews.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public View getItem(int position) {
		return mViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used; the stored view is returned unchanged, so each view can serve
		// only its own position.
		return mViews.get(position);
	}
}
