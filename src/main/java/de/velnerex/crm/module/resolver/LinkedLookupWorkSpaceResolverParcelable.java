package de.velnerex.crm.module.resolver;

import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

import java.io.Serializable;

/**
 * The context of a workspace: its current entry, and for a linked lookup the lookup attribute, the
 * linked record's pk and the pk of the record that links to it.
 */
public class LinkedLookupWorkSpaceResolverParcelable implements Serializable {
    public AttributeContainerParcelable mCurrentEntry;
    public AttributeMetaDataParcelable mAttributeMetaDataParcelable;
    public String mLookupPk;
    public String mLookupParentPk;
}
