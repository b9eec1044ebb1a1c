/*
 * Settings of a downloaded edition, with getters only, so its fields are filled reflectively. It
 * is Serializable because Edition writes it into a Parcel with writeSerializable;
 * contentPageOffset is an int, so its text must be a whole number when parsed.
 */
package net.meldelio.library.entities;

import java.io.Serializable;

/**
 * The config.xml of a downloaded edition.
 */
public class EditionConfig implements Serializable {

	private String id;
	private String title;
	private String releaseDate;
	private String thumbsPath;
	private int contentPageOffset;
	private String contentsXML;
	private String linksXML;
	private String indexXML;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getThumbsPath() {
		return thumbsPath;
	}

	public int getContentPageOffset() {
		return contentPageOffset;
	}

	public String getContentsXML() {
		return contentsXML;
	}

	public String getLinksXML() {
		return linksXML;
	}

	public String getIndexXML() {
		return indexXML;
	}
}
