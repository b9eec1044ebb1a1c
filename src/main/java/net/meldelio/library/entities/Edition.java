/*
 * Describes a store edition, carries it between components as a Parcelable and sorts lists newest
 * first. The category id together with the edition id locates the download folder and builds the
 * billing payload, so both must be set before either is used. writeToParcel and CREATOR must keep
 * the same field order.
 */
package net.meldelio.library.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.meldelio.library.classes.Constants;

/**
 * One edition of the store, read from the editions file by XMLProcessor (tags map to the field
 * names). The category fields are set by the app.
 */
public class Edition implements Parcelable, Comparable<Edition> {

	private String id;
	private String title;
	private String releaseDate;
	private String preview;
	/**
	 * XMLProcessor matches names ignoring case, so an element or attribute spelled iapid or IAPID
	 * fills this field.
	 */
	private String iApID;
	/**
	 * Parsed from yes, true or 1; anything else, or an absent value, leaves it false.
	 */
	private boolean free;
	/**
	 * Repeated file elements each add one File; null when the edition lists none.
	 */
	private ArrayList<File> file;
	private String categoryID;
	private String categoryName;
	private String price;
	private String productType;
	private EditionConfig config;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getIApID() {
		return iApID;
	}

	public boolean isFree() {
		return free;
	}

	public ArrayList<File> getFile() {
		return file;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public EditionConfig getConfig() {
		return config;
	}

	public void setConfig(EditionConfig config) {
		this.config = config;
	}

	/**
	 * The folder of the downloaded edition: LOCAL_PATH/categoryID/editionID.
	 */
	public String getEditionPath() {
		// The full name java.io.File is needed because the package's own File class hides it here.
		return Constants.LOCAL_PATH + java.io.File.separator + categoryID + java.io.File.separator + id;
	}

	/**
	 * "categoryID-editionID-productType", read back by StoreItemTask and StoreActivity.
	 */
	public String getBillingPayload() {
		return categoryID + "-" + id + "-" + productType;
	}

	/**
	 * Newest release first.
	 */
	@Override
	public int compareTo(Edition another) {
		// A missing date counts as the empty string, which sorts after any dated edition; dates in
		// yyyy-MM-dd compare correctly as text because every part is zero-padded.
		String mine = releaseDate == null ? "" : releaseDate;
		String other = another.releaseDate == null ? "" : another.releaseDate;
		// The arguments are swapped against the usual order, which reverses the sort.
		return other.compareTo(mine);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nine strings go as one array, so CREATOR reads them back by index 0 to 8 in this exact
		// order.
		dest.writeStringArray(new String[] { id, title, releaseDate, preview, iApID, categoryID, categoryName, price, productType });
		dest.writeInt(free ? 1 : 0);
		// Both go through Java serialization, which is why File and EditionConfig implement
		// Serializable.
		dest.writeSerializable(file);
		dest.writeSerializable(config);
	}

	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<Edition> CREATOR = new Parcelable.Creator<Edition>() {
		public Edition createFromParcel(Parcel in) {
			Edition e = new Edition();
			String[] values = in.createStringArray();
			e.id = values[0];
			e.title = values[1];
			e.releaseDate = values[2];
			e.preview = values[3];
			e.iApID = values[4];
			e.categoryID = values[5];
			e.categoryName = values[6];
			e.price = values[7];
			e.productType = values[8];
			e.free = in.readInt() == 1;
			e.file = (ArrayList<File>) in.readSerializable();
			e.config = (EditionConfig) in.readSerializable();
			return e;
		}

		public Edition[] newArray(int size) {
			return new Edition[size];
		}
	};
}
