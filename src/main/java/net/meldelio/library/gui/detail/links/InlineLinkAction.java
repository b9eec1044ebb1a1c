/*
 * Moves the reader view to a page given as a one-based number in the link value, corrected by the
 * edition's content page offset. The factory supplies both the reader view and the offset. Without
 * a reader view, execute only logs an error.
 */
package net.meldelio.library.gui.detail.links;

import android.util.Log;

import com.artifex.mupdf.ReaderView;

import net.meldelio.library.R;

public class InlineLinkAction extends BaseLinkAction{

	private static final String TAG = InlineLinkAction.class.getName();
	private ReaderView mParent;
	private int mPageOffset;

	public InlineLinkAction() {
		mResID = R.drawable.inline;
	}
	
	@Override
	public void execute() {
		if(mParent != null) {
			final int curPage = mParent.getDisplayedViewIndex();
			// Example: value "12" with offset 2 gives index 12 - 1 - 2 = 9. The link value must be
			// a decimal integer.
			final int pageValue = Integer.parseInt(mLink.getValue()) - 1 - mPageOffset; // starting at 0
			Log.d(TAG, "do inline link: " + pageValue);
			
			mParent.setDisplayedViewIndex(pageValue);
			
			// for jumps of at most one page, set the target page again after a short delay
			final int pageDiff = Math.abs(curPage-pageValue);
			if(pageDiff <= 1) {
				Thread t = new Thread() {
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The 500 ms wait runs on a separate thread so the screen stays
						// responsive, and the page change is posted back because Android views may
						// only be changed on the UI thread.
						mContext.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mParent.setDisplayedViewIndex(pageValue);								
							}
						});
					};
				};
				
				t.start();
			}
		} else {
			Log.e(TAG, "no parent view set!!");
		}

	}
	
	public void setReaderView(ReaderView view) {
		mParent = view;
	}

	public void setPageOffset(int pageOffset) {
		mPageOffset = pageOffset;
	}
}
