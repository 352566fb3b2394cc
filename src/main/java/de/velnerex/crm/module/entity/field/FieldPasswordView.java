/*
 * Text field whose input type hides the typed characters; the value is the plain typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a hidden password.
 */
public class FieldPasswordView extends FieldTextView<String> {

    public FieldPasswordView(Context context) {
        super(context, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
