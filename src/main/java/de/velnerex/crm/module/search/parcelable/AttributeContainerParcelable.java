package de.velnerex.crm.module.search.parcelable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A record: its server pk (none yet for a new entry) and its values by attribute id.
 */
public class AttributeContainerParcelable implements Serializable {
    public String pk;
    public HashMap<String, Object> values = new HashMap<>();
}
