/*
 * A named group of editions that can travel in a Parcel. writeToParcel writes id, name and the
 * edition list in that order and CREATOR reads them back in the same order, so the two must change
 * together; a null edition list comes back null.
 */
package net.meldelio.library.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Category implements Parcelable {

	private String id;
	private String name;
	private ArrayList<Edition> edition;

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Edition> getEdition() {
		return edition;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeTypedList(edition);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			Category c = new Category();
			c.id = in.readString();
			c.name = in.readString();
			c.edition = in.createTypedArrayList(Edition.CREATOR);
			return c;
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};
}
