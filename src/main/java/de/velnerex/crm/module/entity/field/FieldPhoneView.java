/*
 * Text field with the phone keyboard; the value is the typed string.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.text.InputType;

/**
 * Edits a phone number.
 */
public class FieldPhoneView extends FieldTextView<String> {

    public FieldPhoneView(Context context) {
        super(context, InputType.TYPE_CLASS_PHONE);
    }
}
