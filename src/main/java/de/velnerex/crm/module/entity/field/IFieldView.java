/*
 * One-method contract for mask fields: create gets the attribute metadata and the workspace table
 * model, whose fragment tag the shown fields put into the events they post.
 */
package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

/**
 * A field of the mask.
 */
public interface IFieldView {
    void create(AttributeMetaDataParcelable attributeMetaData, WorkSpaceTableModelParcelable workSpaceTableModel);
}
