/*
 * Wraps a list of entity metadata that starts as an empty list.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

import java.util.ArrayList;

public class EntityMetaDataListParcelable {
    public ArrayList<EntityMetaDataParcelable> metaData = new ArrayList<>();
}
