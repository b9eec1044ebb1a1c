package net.meldelio.library.entities;

/**
 * The metadata.xml that a download writes into the edition folder.
 */
public class Metadata {

	private String categoryId;
	private String categoryName;

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
