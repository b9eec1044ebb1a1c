/*
 * Gathers the ad container, ad view and progress bar of SingleStoreActivity's layout into fields.
 * Build it after the layout is set, since each field comes from findViewById on the content view.
 */
package net.meldelio.library.gui.singlestore.views;

import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import net.meldelio.library.R;
import net.meldelio.library.gui.singlestore.SingleStoreActivity;

public class SingleStoreActivityViews {

	public LinearLayout llAd;
	public AdView adView;
	public ProgressBar progress;

	public SingleStoreActivityViews(SingleStoreActivity activity) {
		llAd = (LinearLayout) activity.findViewById(R.id.llAd);
		adView = (AdView) activity.findViewById(R.id.adView);
		progress = (ProgressBar) activity.findViewById(R.id.progress);
	}
}
