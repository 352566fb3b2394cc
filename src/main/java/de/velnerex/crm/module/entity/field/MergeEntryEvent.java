package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

/**
 * A doublet was chosen: its values go into the draft of the level with the tag.
 */
public class MergeEntryEvent {
    public final String mFragmentTag;
    public final WorkSpaceParcelable mWsp;

    public MergeEntryEvent(String fragmentTag, WorkSpaceParcelable wsp) {
        mFragmentTag = fragmentTag;
        mWsp = wsp;
    }
}
