// Stand-in for MuPDF's ReaderView (the page renderer is not rebuilt): a plain view that holds the
// displayed page index and shows that page's view from its adapter.
package com.artifex.mupdf;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {

	private Adapter mAdapter;
	private int mCurrent;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setDisplayedViewIndex(mCurrent);
		}
	};

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		adapter.registerDataSetObserver(mObserver);
		setDisplayedViewIndex(0);
	}

	public int getDisplayedViewIndex() {
		return mCurrent;
	}

	public void setDisplayedViewIndex(int index) {
		if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		mCurrent = index;
		removeAllViews();
		addView(mAdapter.getView(index, null, this));
	}
}
