package net.meldelio.library.entities;

import java.util.TreeMap;

/**
 * The results of the last search, one per page, in page order.
 */
public class SearchTaskResult {

	private static SearchTaskResult instance = null;

	private TreeMap<Integer, SearchResult> mResults = new TreeMap<Integer, SearchResult>();

	public static SearchTaskResult getInstance() {
		if (instance == null) {
			instance = new SearchTaskResult();
		}
		return instance;
	}

	public TreeMap<Integer, SearchResult> getResults() {
		return mResults;
	}
}
