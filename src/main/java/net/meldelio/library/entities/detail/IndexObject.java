package net.meldelio.library.entities.detail;

/**
 * An entry of the edition's search index: a word and the page it stands on.
 */
public class IndexObject {

	private String word;
	private int page;

	public String getWord() {
		return word;
	}

	public int getPage() {
		return page;
	}
}
