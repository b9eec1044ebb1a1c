/*
 * Loads an edition's link definitions in the background and groups them by page as ready-made
 * actions for the reader view. The Edition to read from is passed to execute. The one given to the
 * constructor goes to the action factory, together with the views and the reader view. The factory
 * turns each Link into a BaseLinkAction, which is appended to its page's list. onPostExecute then
 * hands the map to the listener set through setCallback, or reports an error when the map is null.
 */
package net.meldelio.library.gui.detail.task;

import android.os.AsyncTask;
import android.util.Log;

import com.artifex.mupdf.ReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.meldelio.library.backend.web.ServerCalls;
import net.meldelio.library.backend.web.WebconnectionException;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Link;
import net.meldelio.library.gui.detail.interfaces.LoadLinksInterface;
import net.meldelio.library.gui.detail.links.ActionLinksFactory;
import net.meldelio.library.gui.detail.links.BaseLinkAction;
import net.meldelio.library.gui.detail.views.DetailActivityViews;

public class LoadLinksTask extends AsyncTask<Edition, Void, HashMap<Integer, ArrayList<BaseLinkAction>>> {

	private static final String TAG = LoadLinksTask.class.getName();

	private LoadLinksInterface mCallback;
	private ActionLinksFactory mLinksFactory;
	private DetailActivityViews mViews;

	private Edition mEdition;

	public LoadLinksTask(DetailActivityViews views, ReaderView parent, Edition edition) {
		mViews = views;
		mLinksFactory = new ActionLinksFactory(views.activity, parent);
		mEdition = edition;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallback != null)
			mCallback.onLinksLoadingStarted();
	}

	@Override
	protected HashMap<Integer, ArrayList<BaseLinkAction>> doInBackground(Edition... params) {
		HashMap<Integer, ArrayList<BaseLinkAction>> result = null;
		// If execute() is called with no Edition, or its links file cannot be parsed, null is returned and
		// onPostExecute reports onLinksLoadingError.
		if (params.length > 0) {
			result = new HashMap<Integer, ArrayList<BaseLinkAction>>();
			Edition ed = params[0];
			try {
				Log.d(TAG, "start links loading");
				ArrayList<Link> links = ServerCalls.getLinks(ed.getEditionPath() + File.separator
						+ ed.getConfig().getLinksXML());
				Log.d(TAG, "links count: " + links.size());
				for (Link link : links) {
					int page = link.getPage();
					// A page's list is looked up first, so several links on one page share one
					// list. A new list is stored in the map only once an action is added to it, so
					// a page whose links all yield no action gets no entry. Example: links on
					// pages 3, 3 and 5 give key 3 with two actions and key 5 with one.
					ArrayList<BaseLinkAction> tmp = result.get(page);
					if (tmp == null) {
						tmp = new ArrayList<BaseLinkAction>();
					}
					BaseLinkAction action = mLinksFactory.getCorrectLinkActionClass(mViews, link, mEdition);
					if (action != null) {
						tmp.add(action);
						result.put(page, tmp);
					}
				}
			} catch (WebconnectionException e) {
				e.printStackTrace();
				return null;
			}
			// Debug logging only; it prints how many actions each page ended up with.
			Iterator<Integer> it = result.keySet().iterator();
			while (it.hasNext()) {
				int page = it.next();
				Log.d(TAG, "page " + page + " has " + result.get(page).size() + "entries");
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<Integer, ArrayList<BaseLinkAction>> result) {
		super.onPostExecute(result);
		if (mCallback != null) {
			if (result != null) {
				mCallback.onLinksLoaded(result);
			} else {
				mCallback.onLinksLoadingError();
			}
		}
	}

	public LoadLinksInterface getCallback() {
		return mCallback;
	}

	public void setCallback(LoadLinksInterface callback) {
		mCallback = callback;
	}

}
