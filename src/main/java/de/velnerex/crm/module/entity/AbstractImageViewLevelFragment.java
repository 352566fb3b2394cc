/*
 * Base for the image and signature levels. Its static initArguments fills the argument bundle both
 * read ("value", "attr", "pk", "fragmentTag", "callerTag"), and the levels share the gallery icon.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.core.level.AbstractFabLevelFragment;
import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

/**
 * A level showing an image field's value (a base64 PNG, argument "value").
 */
public abstract class AbstractImageViewLevelFragment extends AbstractFabLevelFragment {

    /** Sets the arguments both image levels share and returns them. */
    static Bundle initArguments(AbstractImageViewLevelFragment fragment, AbstractAttributeValueParcelable value,
                                AttributeMetaDataParcelable attr, String pk, int tagIndex, String callerTag) {
        Bundle args = new Bundle();
        // The value's payload is cast to String, so it must hold the base64 text. A null value
        // stores a null string.
        args.putString("value", value == null ? null : (String) value.value);
        args.putSerializable("attr", attr);
        args.putString("pk", pk);
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        // The bundle is already set on the fragment, so a caller can still add entries to it, as
        // the signature level does with includeTimestamp.
        return args;
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
    }
}
