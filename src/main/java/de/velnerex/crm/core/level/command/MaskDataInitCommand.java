/*
 * Fills a detail level's mask from an entry on the UI thread; it does no background work. Only
 * direct children of the mask layout are visited, and each field view finds its value through its
 * tag.
 */
package de.velnerex.crm.core.level.command;

import android.view.View;

import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.module.entity.DetailViewLevelFragment;
import de.velnerex.crm.module.entity.field.AbstractFieldView;
import de.velnerex.crm.module.entity.field.FieldChangeReason;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;

/**
 * Sets every mask field of the level to the entry's value.
 */
public class MaskDataInitCommand extends AbstractCommand {

    private final DetailViewLevelFragment mLevel;
    private final AttributeContainerParcelable mEntry;
    private final FieldChangeReason mReason;

    public MaskDataInitCommand(DetailViewLevelFragment level, AttributeContainerParcelable entry, FieldChangeReason reason) {
        mLevel = level;
        mEntry = entry;
        mReason = reason;
    }

    @Override
    protected boolean handleResultInUI() {
        // Nested views inside a child layout are not reached.
        for (int i = 0; i < mLevel.mMaskLayout.getChildCount(); i++) {
            View child = mLevel.mMaskLayout.getChildAt(i);
            if (child instanceof AbstractFieldView) {
                AbstractFieldView field = (AbstractFieldView) child;
                // The view's tag is the attribute key into the entry's values; toValue converts
                // the raw value, and the reason goes to setValue.
                field.setValue(field.toValue(mEntry.values.get((String) field.getTag())), mReason);
            }
        }
        return true;
    }
}
