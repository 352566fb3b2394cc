/*
 * Text field whose keyboard allows digits, a decimal point and a sign; the value stays the typed
 * string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a decimal number.
 */
public class FieldDecimalView extends FieldTextView<String> {

    public FieldDecimalView(Context context) {
        super(context, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
