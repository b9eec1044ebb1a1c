package net.meldelio.library.entities;

/**
 * A page of the edition that holds the search term.
 */
public class SearchResult {

	private int mPageNumber;
	private String mText;

	public SearchResult(int pageNumber, String text) {
		mPageNumber = pageNumber;
		mText = text;
	}

	public int getPageNumber() {
		return mPageNumber;
	}

	public String getText() {
		return mText;
	}
}
