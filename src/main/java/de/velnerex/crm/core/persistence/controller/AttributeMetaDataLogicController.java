/*
 * Looks up one entity's attribute metadata by reading the entity metadata table through
 * DatabaseManager, filtered on the id column with the entity name as the argument.
 */
package de.velnerex.crm.core.persistence.controller;

import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.contract.EntityMetadataContract;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.ArrayList;
import java.util.List;

public final class AttributeMetaDataLogicController {

    /** A fresh copy of the entity's stored attributes; empty when the entity is not stored. */
    public static ArrayList<AttributeMetaDataParcelable> resolveAttributeMetaDataListFor(String entity) {
        List<EntityMetaDataParcelable> rows = DatabaseManager.getInstance().read(EntityMetadataContract.TABLE, "id = ?", new String[]{entity}, EntityMetaDataParcelable.class);
        // Only the first matching row is used. An id with no stored row gives a new, empty list,
        // so callers never get null from here.
        return rows.isEmpty() ? new ArrayList<>() : rows.get(0).attributes;
    }
}
