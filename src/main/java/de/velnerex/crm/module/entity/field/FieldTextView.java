/*
 * Base of the single-line text fields: the edit text's input type comes from the subclass, typing
 * turns each change into a new string value and a user change, and showValue writes the value back
 * without that counting as typing.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;

/**
 * A field whose value is edited as text.
 */
public class FieldTextView<T> extends AbstractFieldView {

    /**
     * Public so subclasses and other code can reach the edit text directly.
     */
    public EditText mEditText;
    private final int mInputType;
    /**
     * True only while showValue sets the text, because setText fires afterTextChanged too.
     */
    private boolean mShowing;

    public FieldTextView(Context context) {
        this(context, InputType.TYPE_CLASS_TEXT);
    }

    protected FieldTextView(Context context, int inputType) {
        super(context);
        mInputType = inputType;
    }

    @Override
    protected void createValueView() {
        mEditText = new EditText(getContext());
        mEditText.setInputType(mInputType);
        mEditText.setEnabled(isEditable());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without this check every programmatic display would count as a user change and
                // verify the field.
                if (!mShowing) {
                    onTextEdited(s.toString());
                }
            }
        });
        addView(mEditText);
    }

    /** The user typed: the text is the new value. */
    protected void onTextEdited(String text) {
        // Each keystroke makes a new value and verifies the field.
        mValue = new AttributeValueStringParcelable(text);
        changed(FieldChangeReason.USER_CHANGE);
    }

    @Override
    protected void showValue() {
        mShowing = true;
        // Enabled state is read again on each display in case the read-only property changed.
        mEditText.setEnabled(isEditable());
        mEditText.setText(mValue == null || mValue.value == null ? "" : mValue.value.toString());
        mShowing = false;
    }
}
