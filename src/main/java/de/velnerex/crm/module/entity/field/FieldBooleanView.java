/*
 * Check box field that stores its state as the string "true" or "false"; a click writes the new
 * state and reports a user change, while showValue only sets the box.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.widget.CheckBox;

import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;

/**
 * A check box; the value is "true" or "false".
 */
public class FieldBooleanView extends AbstractFieldView {

    private CheckBox mCheckBox;

    public FieldBooleanView(Context context) {
        super(context);
    }

    @Override
    protected void createValueView() {
        mCheckBox = new CheckBox(getContext());
        mCheckBox.setEnabled(isEditable());
        mCheckBox.setOnClickListener(v -> {
            mValue = new AttributeValueStringParcelable(String.valueOf(mCheckBox.isChecked()));
            changed(FieldChangeReason.USER_CHANGE);
        });
        addView(mCheckBox);
    }

    @Override
    protected void showValue() {
        // A null value or any string other than "true" (case ignored) leaves the box unchecked.
        mCheckBox.setChecked(mValue != null && Boolean.parseBoolean((String) mValue.value));
    }
}
