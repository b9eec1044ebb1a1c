package net.meldelio.library.entities;

/**
 * A link on a page of an edition (links.xml): its type, its value and its icon file.
 */
public class Link {

	private int page;
	private String type;
	private String value;
	private String icon;

	public int getPage() {
		return page;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getIcon() {
		return icon;
	}
}
