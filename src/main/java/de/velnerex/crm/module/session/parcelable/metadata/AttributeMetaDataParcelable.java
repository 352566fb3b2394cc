package de.velnerex.crm.module.session.parcelable.metadata;

import java.io.Serializable;

/**
 * An attribute of an entity; fieldMaskType and fieldHeight come from the mask field that shows it.
 */
public class AttributeMetaDataParcelable implements Serializable {
    public String id = "";
    public String displayName;
    public String _type;
    public String lookupEntity;
    public boolean picklist;
    public boolean required;
    public boolean readOnly;
    public boolean readOnlyOnUpdate;
    public String fieldMaskType;
    public int fieldHeight;

    public boolean isReadOnly(boolean newEntry) {
        return readOnly || (readOnlyOnUpdate && !newEntry);
    }
}
