package de.velnerex.crm.module.entity.parcelable;

import java.io.Serializable;

/**
 * The number of doublets the server found for the entry of the level with the tag.
 */
public class DoubletsResultParcelable implements Serializable {
    public String mFragmentTag;
    public int mCount;
}
