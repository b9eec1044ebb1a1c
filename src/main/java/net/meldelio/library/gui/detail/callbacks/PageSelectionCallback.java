/*
 * Routes page choices from two sources to the document view: an outside listener call with a page
 * number, and a tap on a gallery item. Both go through selectPage, which subtracts the offset
 * fixed at construction to get the view index. Only outside selections move the gallery, because a
 * gallery tap has already moved it.
 */
package net.meldelio.library.gui.detail.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.artifex.mupdf.ReaderView;

import net.meldelio.library.gui.detail.interfaces.PageSelectInterface;

public class PageSelectionCallback implements PageSelectInterface, AdapterView.OnItemClickListener{
	private static final String TAG = PageSelectionCallback.class.getName();
	private ReaderView mDocView;
	private Gallery mGallery;
	private int mPageOffset;
	
	public PageSelectionCallback(ReaderView docView, Gallery gallery,int pageOffset) {
		mDocView = docView;
		mGallery = gallery;
		mPageOffset = pageOffset;
	}




	@Override
	public void onEditionPageSelected(int page) {
		  selectPage(page, true);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	// Adds the offset so that selectPage's subtraction gives back the tapped position; with
    	// offset 2, position 5 becomes 7 and then index 5 again.
    	selectPage(mPageOffset+position, false);
    }

	private void selectPage(int page,boolean doGalleryUpdate) {
        // Does nothing when the target index is already displayed. For example, offset 2 and page
        // 5 give index 3.
        if (mDocView.getDisplayedViewIndex() != page - mPageOffset) {
        	Log.d(TAG, "show page: "+page);
        	Log.d(TAG, "offset: "+mPageOffset);
        	int realPage = page-mPageOffset;
        	System.out.println("jump to: "+realPage);
        	Log.d(TAG, "jump to: "+realPage);
        	if(doGalleryUpdate) {
	            mGallery.setSelection(realPage, true);
        	}
	            mDocView.setDisplayedViewIndex(realPage);	
        }
	}   
}
