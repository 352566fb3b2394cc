/*
 * Extends the board parameters with container, entity, workspace and selected primary keys for an
 * entity board. The four-argument constructor fixes the board type to "ENTITY_BOARD" and wraps one
 * key in the list. Parcelling writes the base board type first, then the subclass fields, and
 * readFromParcel reads them back in that order.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntityBoardParamsParcelable extends BoardParamsParcelable{
    public static final Creator<EntityBoardParamsParcelable> CREATOR = new Creator<EntityBoardParamsParcelable>() {
        @Override
        public EntityBoardParamsParcelable createFromParcel(Parcel in) {
            return new EntityBoardParamsParcelable(in);
        }

        @Override
        public EntityBoardParamsParcelable[] newArray(int size) {
            return new EntityBoardParamsParcelable[size];
        }
    };
    public String containerId;
    public String entityName;
    public String workSpaceId;
    public List<String> selectedPks;

    public EntityBoardParamsParcelable() {
        super();
    }

    public EntityBoardParamsParcelable(String pContainerId, String pSelectedPimaryKey, String pEntityName, String pWorkSpaceId) {
        super("ENTITY_BOARD");

        this.containerId = pContainerId;
        this.entityName = pEntityName;
        this.workSpaceId = pWorkSpaceId;
        // Arrays.asList gives a fixed-size one-element list, so add or remove throws
        // UnsupportedOperationException; after a parcel round trip the list is an ArrayList
        // instead.
        this.selectedPks = Arrays.asList(pSelectedPimaryKey);
    }

    private EntityBoardParamsParcelable(Parcel p) {
        // Runs the overridden readFromParcel, which reads the board type through the base class
        // before this class's fields.
        readFromParcel(p);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(containerId);
        dest.writeString(entityName);
        dest.writeString(workSpaceId);
        dest.writeList(selectedPks);
    }

    @Override
    protected void readFromParcel(Parcel p) {
        super.readFromParcel(p);
        this.containerId = p.readString();
        this.entityName = p.readString();
        this.workSpaceId = p.readString();
        this.selectedPks = new ArrayList<>();
        p.readList(selectedPks, EntityMetaDataListParcelable.class.getClassLoader());
    }
}
