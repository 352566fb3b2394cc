package de.velnerex.crm.module.session.parcelable.mask;

import java.util.HashMap;

/**
 * The app masks and quick masks by entity.
 */
public class MasksParcelable {
    public HashMap<String, AppMaskParcelable> masks = new HashMap<>();
    public HashMap<String, AppMaskParcelable> quickMasks = new HashMap<>();
}
