/*
 * Two banner strings with getters only; Serializable so Editions can write it into a Parcel.
 */
package net.meldelio.library.entities;

import java.io.Serializable;

public class InteractiveBanner implements Serializable {

	private String banner_small;
	private String banner_big;

	public String getBanner_small() {
		return banner_small;
	}

	public String getBanner_big() {
		return banner_big;
	}
}
