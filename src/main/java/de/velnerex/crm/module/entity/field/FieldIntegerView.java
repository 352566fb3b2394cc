/*
 * Text field whose keyboard allows signed whole numbers; the value stays the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a whole number.
 */
public class FieldIntegerView extends FieldTextView<String> {

    public FieldIntegerView(Context context) {
        super(context, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
