package net.meldelio.library.entities;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * One store of the store switch list: its name (the switch value) and its title (the element's
 * text).
 */
public class StoreSwitchResult implements Parcelable {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<StoreSwitchResult> CREATOR = new Parcelable.Creator<StoreSwitchResult>() {
		public StoreSwitchResult createFromParcel(Parcel in) {
			StoreSwitchResult s = new StoreSwitchResult();
			s.name = in.readString();
			s.value = in.readString();
			return s;
		}

		public StoreSwitchResult[] newArray(int size) {
			return new StoreSwitchResult[size];
		}
	};
}
