package de.velnerex.crm.module.search.parcelable;

import android.view.View;

import de.velnerex.crm.module.entity.DetailViewLevelFragment;
import de.velnerex.crm.module.entity.field.AbstractFieldView;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Records of a workspace (metaData.id is its id), the one shown, and the tag of the level that asked
 * for them.
 */
public class WorkSpaceParcelable implements Serializable {
    public EntityMetaDataParcelable metaData;
    public ArrayList<AttributeContainerParcelable> elements = new ArrayList<>();
    public AttributeContainerParcelable mCurrentEntry;
    public String mFragmentTag;

    /** Copies the values of the level's mask fields into the current entry. */
    public void updateCurrentEntry(DetailViewLevelFragment detailView) {
        for (int i = 0; i < detailView.mMaskLayout.getChildCount(); i++) {
            View child = detailView.mMaskLayout.getChildAt(i);
            if (child instanceof AbstractFieldView && child.getTag() != null) {
                mCurrentEntry.values.put((String) child.getTag(), ((AbstractFieldView) child).toEntryValue());
            }
        }
    }
}
