package de.velnerex.crm.core.cache;

import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Properties of a level's attributes, set while its mask is built and read by its field views.
 */
public enum PropertyType {
    READONLY, REQUIRED;

    private final Map<String, Boolean> mValues = new HashMap<>();

    public void put(WorkSpaceTableModelParcelable workSpaceTableModel, String attributeId, boolean value) {
        mValues.put(workSpaceTableModel.fragmentTag + "_" + attributeId, value);
    }

    public boolean get(WorkSpaceTableModelParcelable workSpaceTableModel, String attributeId) {
        return Boolean.TRUE.equals(mValues.get(workSpaceTableModel.fragmentTag + "_" + attributeId));
    }
}
