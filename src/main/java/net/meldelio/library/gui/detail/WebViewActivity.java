/*
 * Displays a web page passed in the intent extra inside a WebView, with action-bar items for back,
 * forward, reload and share. Share opens a popup that can copy, open elsewhere or send the URL
 * currently shown. The WebViewClient toggles the window's progress spinner and refreshes
 * back/forward visibility after each load or error. Page state goes through the WebView's own save
 * and restore, so a recreated activity keeps its history instead of reloading. A "store" extra
 * selects a custom exit animation.
 */
package net.meldelio.library.gui.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import net.meldelio.library.R;
import net.meldelio.library.gui.MainActivity;
import net.meldelio.library.gui.all.CustomActionItemHelper;
import net.meldelio.library.gui.detail.views.WebViewActivityViews;

public class WebViewActivity extends MainActivity implements PopupMenu.OnMenuItemClickListener {
	private static final String TAG = WebViewActivity.class.getName();
	private static final int MENU_PREVIOUS = 1;
	private static final int MENU_FORWARD = 2;
	private static final int MENU_SHARE = 3;
	private static final int MENU_RELOAD = 4;
	private WebViewActivityViews views;
	private String mUrl;
	private boolean isFromStore = false;

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			Log.d(TAG, "message: " + message);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, hence before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_webview);
		views = new WebViewActivityViews(this);
		setupActionbar();
		// This sets mUrl, so it must run before loadPage.
		setupWebview();
		isFromStore = getIntent().getBooleanExtra("store", false);
		// On recreation the page comes back through onRestoreInstanceState instead of a fresh
		// load.
		if (savedInstanceState == null) {
			loadPage();
		}
	}

	private void loadPage() {
		views.web.loadUrl(mUrl);
	}

	private void setupActionbar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading, detaches both clients, then destroys the view and drops the reference, in
		// that order, while the view still exists.
		views.web.stopLoading();
		views.web.loadUrl("http://www.app-vendor.example");
		views.web.setWebViewClient(null);
		views.web.setWebChromeClient(null);
		views.web.destroy();
		views.web = null;
	}

	private void setupWebview() {
		mUrl = getIntent().getStringExtra("extra_url");
		Log.d(TAG, "load: " + mUrl);
		views.web.getSettings().setBuiltInZoomControls(true);
		views.web.getSettings().setJavaScriptEnabled(true);
		views.web.getSettings().setSupportZoom(true);
		views.web.getSettings().setAllowFileAccess(true);
		views.web.setVerticalScrollBarEnabled(false);
		views.web.setHorizontalScrollBarEnabled(false);
		views.web.getSettings().setDomStorageEnabled(true);
		views.web.getSettings().setAllowContentAccess(true);
		views.web.getSettings().setPluginState(WebSettings.PluginState.ON);
		views.web.setWebChromeClient(chromeClient);
		views.web.setWebViewClient(client);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item references are kept so updateMenu can toggle them. Until this runs they are
		// null, which is why updateMenu checks for null.
		mMenuPrevious = CustomActionItemHelper.addCustomActionItem(menu, MENU_PREVIOUS, 0, R.drawable.flat_back, "",
				onBackClickListener);

		mMenuForward = CustomActionItemHelper.addCustomActionItem(menu, MENU_FORWARD, 0, R.drawable.flat_forward, "",
				onForwardClickListener);

		CustomActionItemHelper.addCustomActionItem(menu, MENU_RELOAD, 0, R.drawable.flat_refresh, "",
				onRefreshClickListener);

		mMenuShare = CustomActionItemHelper.addCustomActionItem(menu, MENU_SHARE, 0, R.drawable.flat_share, "",
				onShareClickListener);

		// Before any page has finished, canGoBack and canGoForward are false, so both arrows start
		// hidden.
		updateMenu();
		return true;
	}

	private MenuItem mMenuPrevious;
	private MenuItem mMenuForward;
	private MenuItem mMenuShare;

	/**
	 * Shows each arrow only when the WebView's history allows that step. It runs when the menu is
	 * built and after each load or failure.
	 */
	private void updateMenu() {
		if (mMenuPrevious != null) {
			mMenuPrevious.setVisible(views.web.canGoBack());
		}
		if (mMenuForward != null) {
			mMenuForward.setVisible(views.web.canGoForward());
		}
	}

	private View.OnClickListener onForwardClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			views.web.goForward();
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			views.web.goBack();
		}
	};

	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			views.web.reload();
		}
	};

	private View.OnClickListener onShareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finds the clicked action view by its id and anchors the popup to it.
			View anchor = findViewById(v.getId());
			showPopup(anchor);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// The exit animation is applied right after finish() so it affects this transition.
			doAnimationSetting();
			handled = true;
			break;

		default:
			handled = false;
			break;
		}
		return handled;
	}

	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_web_share_actions, popup.getMenu());
		popup.show();
		// The listener is attached after show(), which still works because clicks arrive later.
		popup.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;
		Log.d(TAG, "item click: " + item.getItemId());
		// Only the three share entries are handled. Any other id returns false so the framework
		// can process it.
		if (item.getItemId() == R.id.copyURL) {
			copyUrlToClipboard();
			handled = true;
		} else if (item.getItemId() == R.id.openURL) {
			openUrlInBrowser();
			handled = true;
		} else if (item.getItemId() == R.id.sendURL) {
			sendUrl();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	private void sendUrl() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Uses the page currently shown, which can differ from mUrl after the user has navigated.
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, views.web.getUrl());
		startActivity(Intent.createChooser(sharingIntent, ""));
	}

	private void openUrlInBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(views.web.getUrl()));
		// Wraps the view intent in a chooser so the user picks the target app each time.
		startActivity(Intent.createChooser(intent, ""));
	}

	private void copyUrlToClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Url", views.web.getUrl());
		clipboard.setPrimaryClip(clip);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the activity bundle, and onRestoreInstanceState reads it
		// back.
		views.web.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		views.web.restoreState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		doAnimationSetting();
	}

	private void doAnimationSetting() {
		// Without the "store" extra, the default transition is left unchanged.
		if (isFromStore) {
			overridePendingTransition(R.anim.hold, R.anim.webview_out);
		}
	}

	private WebViewClient client = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "started");
			// Runs on every navigation, including back, forward and reload, not only the first
			// load.
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d(TAG, "finished");
			setProgressBarIndeterminateVisibility(false);
			updateMenu();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The spinner is hidden on errors too, so it does not keep spinning after a failed
			// load.
			setProgressBarIndeterminateVisibility(false);
			updateMenu();
		}
	};
}
