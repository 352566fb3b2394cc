package de.velnerex.crm.module.masklogic.entity;

import de.velnerex.crm.core.cache.PropertyType;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;

/**
 * Mask rules of contact persons.
 */
public final class ContactPersonMaskLogicController {

    /** A contact person's customer can no longer be changed once its entry has one. */
    public static void handleCustomerKeyReadOnlyState(WorkSpaceParcelable workSpace, WorkSpaceTableModelParcelable workSpaceTableModel) {
        if ("ContactPerson".equals(workSpaceTableModel.entity)) {
            PropertyType.READONLY.put(workSpaceTableModel, "customer", workSpace.mCurrentEntry.values.get("customer") != null);
        }
    }
}
