/*
 * Holds the workspace whose entry changed and a flag telling listeners to disable list selection;
 * both are set once in the constructor and only read afterwards.
 */
package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

/**
 * An entry of a workspace changed.
 */
public class ChangeInfoEvent {
    private final WorkSpaceParcelable mWorkSpace;
    private final boolean mDisableListSelection;

    public ChangeInfoEvent(WorkSpaceParcelable workSpace, boolean disableListSelection) {
        mWorkSpace = workSpace;
        mDisableListSelection = disableListSelection;
    }

    public WorkSpaceParcelable getWorkSpace() {
        return mWorkSpace;
    }

    public boolean isDisableListSelection() {
        return mDisableListSelection;
    }
}
