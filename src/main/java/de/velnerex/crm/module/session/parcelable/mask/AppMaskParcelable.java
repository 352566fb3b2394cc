/*
 * Holds a session's mask as a tree of tabs, groups, columns and fields, and moves it through an
 * Android Parcel by writing only the tab list. getAttributeNames walks that tree in order and
 * collects the attribute names of fields whose _type is "Field".
 */
package de.velnerex.crm.module.session.parcelable.mask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains the whole mask for this session.
 */
public class AppMaskParcelable implements Parcelable {
    public static final Creator<AppMaskParcelable> CREATOR = new Creator<AppMaskParcelable>() {
        @Override
        public AppMaskParcelable createFromParcel(Parcel in) {
            return new AppMaskParcelable(in);
        }

        @Override
        public AppMaskParcelable[] newArray(int size) {
            return new AppMaskParcelable[size];
        }
    };

    public ArrayList<AppMaskTabParcelable> tabs;

    public AppMaskParcelable() {
    }


    private AppMaskParcelable(Parcel p) {
        // readList fills the list it is given, so the list must exist before the call.
        tabs = new ArrayList<AppMaskTabParcelable>();
        p.readList(tabs, AppMaskParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(tabs);
    }

    /**
     * Keeps Jackson from treating this derived list as an attributeNames property when mapping the
     * mask.
     */
    @JsonIgnore
    public List<String> getAttributeNames() {
        // Order follows tabs, then groups, then columns, then fields, and duplicates are kept. For
        // one column whose fields have _type Field, X, Field, the result holds the first and third
        // attribute names in that order.
        List<String> elements = new ArrayList<String>();

        Iterator<AppMaskTabParcelable> tabIterator = tabs.iterator();
        while (tabIterator.hasNext()) {
            for (AppMaskGroupParcelable group : tabIterator.next().groups) {
                Iterator<AppMaskColumnParcelable> columnIterator = group.columns.iterator();
                while (columnIterator.hasNext()) {
                    for (AppMaskFieldParcelable field : columnIterator.next().fields) {
                        if(field._type.equals("Field")) {
                            elements.add(field.attributeName);
                        }
                    }
                }
            }
        }

        return elements;
    }
}
