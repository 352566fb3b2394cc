package de.velnerex.crm.module.session.parcelable.metadata;

import java.util.HashMap;

/**
 * Menu icons by entity, as base64 PNG.
 */
public class EntityIconsParcelable {
    public HashMap<String, String> icons = new HashMap<>();
}
