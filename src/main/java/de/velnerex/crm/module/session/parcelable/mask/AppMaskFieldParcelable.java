/*
 * Carries one mask field (kind, title, attribute name, display type, height factor and board ids)
 * through an Android Parcel, read back in the same order it is written.
 */
package de.velnerex.crm.module.session.parcelable.mask;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A field in a mask column
 */
public class AppMaskFieldParcelable implements Parcelable {
	public static final Creator<AppMaskFieldParcelable> CREATOR = new Creator<AppMaskFieldParcelable>() {
		@Override
		public AppMaskFieldParcelable createFromParcel(Parcel in) {
			return new AppMaskFieldParcelable(in);
		}

		@Override
		public AppMaskFieldParcelable[] newArray(int size) {
			return new AppMaskFieldParcelable[size];
		}
	};
	public String _type;
	public String title;
	public String attributeName;
	/**
	 * This default applies only to objects built with the no-arg constructor; an unparceled object
	 * takes whatever string was written, which may be null.
	 */
	public String type = "DEFAULT";
	public int heightFactor;
	public ArrayList<String> boardIds;

	public AppMaskFieldParcelable() {
	}


	/**
	 * Reads must mirror writeToParcel step for step; swapping two string reads silently moves
	 * values between fields.
	 */
	private AppMaskFieldParcelable(Parcel p) {
		_type = p.readString();
		title = p.readString();
		attributeName = p.readString();
		type = p.readString();
		heightFactor = p.readInt();
		// readList fills an existing list rather than creating one, so it is allocated first.
		boardIds = new ArrayList<String>();
		p.readList(boardIds, AppMaskFieldParcelable.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_type);
		dest.writeString(title);
		dest.writeString(attributeName);
		dest.writeString(type);
		dest.writeInt(heightFactor);
		dest.writeList(boardIds);
	}
}
