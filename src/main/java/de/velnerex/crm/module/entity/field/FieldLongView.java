/*
 * Same keyboard as the integer field, signed whole numbers; the value stays the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a long whole number.
 */
public class FieldLongView extends FieldTextView<String> {

    public FieldLongView(Context context) {
        super(context, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
