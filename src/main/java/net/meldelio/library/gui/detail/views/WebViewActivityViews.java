/*
 * Holds the WebView from WebViewActivity's layout; build it only after that layout is set.
 */
package net.meldelio.library.gui.detail.views;

import android.webkit.WebView;

import net.meldelio.library.R;
import net.meldelio.library.gui.detail.WebViewActivity;

public class WebViewActivityViews {

	public WebView web;

	public WebViewActivityViews(WebViewActivity activity) {
		web = (WebView) activity.findViewById(R.id.web);
	}
}
