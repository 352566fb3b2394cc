package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.widget.TextView;

import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;

/**
 * A field that shows a text and opens a level to show or edit it when tapped.
 */
public abstract class AbstractDescriptionView extends AbstractFieldView {

    protected TextView mTextView;

    public AbstractDescriptionView(Context context) {
        super(context);
    }

    /** The value as the record holds it. */
    public AbstractAttributeValueParcelable getBaseValue() {
        return mValue;
    }

    @Override
    protected void createValueView() {
        mTextView = new TextView(getContext());
        mTextView.setMinLines(Math.max(1, mAttributeProperties.fieldHeight));
        mTextView.setOnClickListener(v -> DefaultObservable.getInstance().handleEvent(
                new DescriptionViewEvent(mWorkSpaceTableModel.fragmentTag, this, getKind())));
        addView(mTextView);
    }

    protected abstract DescriptionViewEvent.Kind getKind();
}
