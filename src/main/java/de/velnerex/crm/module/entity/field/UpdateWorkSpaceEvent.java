package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

/**
 * A workspace was loaded; its mFragmentTag names the level that asked for it.
 */
public class UpdateWorkSpaceEvent {
    private final WorkSpaceParcelable mWorkSpace;

    public UpdateWorkSpaceEvent(WorkSpaceParcelable workSpace) {
        mWorkSpace = workSpace;
    }

    public WorkSpaceParcelable getWorkSpace() {
        return mWorkSpace;
    }
}
