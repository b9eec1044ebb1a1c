package net.meldelio.library.entities;

import java.io.Serializable;

/**
 * One file of an edition: its url relative to StoreUrl, where it goes in the edition folder, and
 * its type ("zip" is unpacked).
 */
public class File implements Serializable {

	private String url;
	private String localName;
	private String localPath;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
