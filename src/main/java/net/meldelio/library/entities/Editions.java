package net.meldelio.library.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Root of the editions file and of the purchase answer: categories, plain editions and the
 * interactive banner ("iss").
 */
public class Editions implements Parcelable {

	private ArrayList<Category> category;
	private ArrayList<Edition> edition;
	private InteractiveBanner iss;

	public ArrayList<Category> getCategory() {
		return category;
	}

	/**
	 * The editions directly under the root; a file with categories only gives their editions in
	 * category order.
	 */
	public ArrayList<Edition> getEdition() {
		if (edition == null && category != null) {
			edition = new ArrayList<Edition>();
			for (Category cat : category) {
				if (cat.getEdition() != null) {
					for (Edition e : cat.getEdition()) {
						e.setCategoryID(cat.getID());
						e.setCategoryName(cat.getName());
						edition.add(e);
					}
				}
			}
		}
		return edition;
	}

	public InteractiveBanner getIss() {
		return iss;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(category);
		dest.writeTypedList(edition);
		dest.writeSerializable(iss);
	}

	public static final Parcelable.Creator<Editions> CREATOR = new Parcelable.Creator<Editions>() {
		public Editions createFromParcel(Parcel in) {
			Editions e = new Editions();
			e.category = in.createTypedArrayList(Category.CREATOR);
			e.edition = in.createTypedArrayList(Edition.CREATOR);
			e.iss = (InteractiveBanner) in.readSerializable();
			return e;
		}

		public Editions[] newArray(int size) {
			return new Editions[size];
		}
	};
}
