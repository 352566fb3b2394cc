/*
 * Wraps a single board parameter id string so it can pass through an Android Parcel, writing and
 * reading only that value.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardParamIdParcelable implements Parcelable {
    public static final Creator<BoardParamIdParcelable> CREATOR = new Creator<BoardParamIdParcelable>() {
        @Override
        public BoardParamIdParcelable createFromParcel(Parcel in) {
            return new BoardParamIdParcelable(in);
        }

        @Override
        public BoardParamIdParcelable[] newArray(int size) {
            return new BoardParamIdParcelable[size];
        }

    };
    public String boardParamId;

    public BoardParamIdParcelable() {
    }

    private BoardParamIdParcelable(Parcel p) {
        // Reads the same single string that writeToParcel writes.
        readFromParcel(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardParamId);
    }

    private void readFromParcel(Parcel p) {
        boardParamId = p.readString();
    }
}
