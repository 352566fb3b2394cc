/*
 * Text field with the web-address keyboard hint; the value is the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a web address.
 */
public class FieldUrlView extends FieldTextView<String> {

    public FieldUrlView(Context context) {
        super(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    }
}
