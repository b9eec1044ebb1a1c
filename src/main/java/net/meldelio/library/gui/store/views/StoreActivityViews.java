/*
 * Looks up the store screen's content layout, grid, scroller, banner layout and banner web view
 * once in the constructor and exposes them as public fields. It must be created after the
 * activity's content view is set, because findViewById returns null before that.
 */
package net.meldelio.library.gui.store.views;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.meldelio.library.R;
import net.meldelio.library.gui.store.StoreActivity;

public class StoreActivityViews {

	public LinearLayout llContent;
	public GridView simpleGrid;
	public ScrollView extendedScroller;
	public LinearLayout llBanner;
	public WebView webBanner;

	public StoreActivityViews(StoreActivity activity) {
		llContent = (LinearLayout) activity.findViewById(R.id.llContent);
		simpleGrid = (GridView) activity.findViewById(R.id.simpleGrid);
		extendedScroller = (ScrollView) activity.findViewById(R.id.extendedScroller);
		llBanner = (LinearLayout) activity.findViewById(R.id.llBanner);
		webBanner = (WebView) activity.findViewById(R.id.webBanner);
	}
}
