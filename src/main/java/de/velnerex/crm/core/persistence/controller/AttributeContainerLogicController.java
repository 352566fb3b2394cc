package de.velnerex.crm.core.persistence.controller;

import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.util.Utilities;

public final class AttributeContainerLogicController {

    /** True while the entry has no server pk. */
    public static boolean isNewEntry(AttributeContainerParcelable entry) {
        return entry == null || Utilities.isEmpty(entry.pk);
    }
}
