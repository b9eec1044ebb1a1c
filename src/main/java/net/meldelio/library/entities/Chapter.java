/*
 * A title with its entries; lacking setters, it is filled reflectively, as XMLProcessor does.
 */
package net.meldelio.library.entities;

import java.util.ArrayList;

public class Chapter {

	private String title;
	private ArrayList<Entry> entry;

	public String getTitle() {
		return title;
	}

	public ArrayList<Entry> getEntry() {
		return entry;
	}
}
