/*
 * Holds the pager from the gallery activity's layout; build it after that layout is set, since the
 * lookup reads the content view.
 */
package net.meldelio.library.gui.detail.gallery.views;

import android.support.v4.view.ViewPager;

import net.meldelio.library.R;
import net.meldelio.library.gui.detail.gallery.GalleryPager;

public class GalleryPagerViews {

	public ViewPager pager;

	public GalleryPagerViews(GalleryPager activity) {
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}
}
