package de.velnerex.crm.module.entity.field;

import android.content.Context;

/**
 * A text of several lines, edited in the memo level.
 */
public class FieldMemoView extends AbstractDescriptionView {

    public FieldMemoView(Context context) {
        super(context);
    }

    @Override
    protected void showValue() {
        mTextView.setText(mValue == null ? null : (String) mValue.value);
    }

    @Override
    protected DescriptionViewEvent.Kind getKind() {
        return DescriptionViewEvent.Kind.MEMO;
    }
}
