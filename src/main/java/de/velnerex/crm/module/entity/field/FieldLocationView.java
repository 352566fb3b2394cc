/*
 * Text field with the postal-address keyboard hint; the value is the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits an address.
 */
public class FieldLocationView extends FieldTextView<String> {

    public FieldLocationView(Context context) {
        super(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    }
}
