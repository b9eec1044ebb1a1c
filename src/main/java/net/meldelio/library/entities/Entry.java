/*
 * One titled entry pointing to a page number; both fields have only getters.
 */
package net.meldelio.library.entities;

public class Entry {

	private String title;
	private int page;

	public String getTitle() {
		return title;
	}

	public int getPage() {
		return page;
	}
}
