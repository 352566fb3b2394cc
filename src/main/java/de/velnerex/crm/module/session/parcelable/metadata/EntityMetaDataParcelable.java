package de.velnerex.crm.module.session.parcelable.metadata;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An entity's metadata: its attributes, mask and quick mask as JSON, and its menu icon as base64 PNG.
 */
public class EntityMetaDataParcelable implements Serializable {
    public String id;
    public String displayName;
    public ArrayList<AttributeMetaDataParcelable> attributes = new ArrayList<>();
    public String mask;
    public String quickMask;
    public String maskIcon;
}
