/*
 * Text field with the mail-address keyboard hint; the value is the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a mail address.
 */
public class FieldMailView extends FieldTextView<String> {

    public FieldMailView(Context context) {
        super(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }
}
