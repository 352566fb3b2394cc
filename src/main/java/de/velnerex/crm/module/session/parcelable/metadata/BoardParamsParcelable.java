/*
 * Base parcelable for board parameters holding only the board type string. readFromParcel is
 * protected so a subclass can override it, read this field first and then its own fields, matching
 * a writeToParcel that calls this writer first.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base parameters of a board, identified by its board type.
 */
public class BoardParamsParcelable implements Parcelable {
    public static final Creator<BoardParamsParcelable> CREATOR = new Creator<BoardParamsParcelable>() {
        @Override
        public BoardParamsParcelable createFromParcel(Parcel in) {
            return new BoardParamsParcelable(in);
        }

        @Override
        public BoardParamsParcelable[] newArray(int size) {
            return new BoardParamsParcelable[size];
        }
    };
    public String boardType;

    public BoardParamsParcelable() {
    }

    /**
     * Subclasses pass a fixed board type here, as EntityBoardParamsParcelable does with
     * "ENTITY_BOARD".
     */
    public BoardParamsParcelable(String pBoardType) {
        this.boardType = pBoardType;
    }
    private BoardParamsParcelable(Parcel p) {
        readFromParcel(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boardType);
    }

    protected void readFromParcel(Parcel p) {
        this.boardType = p.readString();
    }
}
