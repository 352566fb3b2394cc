/*
 * Image or signature field: the value is base64 text decoded to a bitmap for display, and a tap
 * posts an ImageViewEvent whose flags are derived from the field type.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import de.velnerex.crm.module.session.parcelable.metadata.FieldType;
import de.velnerex.crm.util.Utilities;

/**
 * An image or a signature (base64 PNG); tapping it opens the image or signature level.
 */
public class FieldImageView extends AbstractFieldView {

    private final FieldType mFieldType;
    private ImageView mImageView;

    public FieldImageView(Context context, FieldType fieldType) {
        super(context);
        mFieldType = fieldType;
    }

    @Override
    protected void createValueView() {
        mImageView = new ImageView(getContext());
        // Keeps an empty field 64dp tall so it can still be tapped.
        mImageView.setMinimumHeight(Utilities.dp2px(getContext(), 64));
        mImageView.setAdjustViewBounds(true);
        // SIGNATURE_FIELD gives signature true and timestamp false, SIGNATURE_TIMESTAMP_FIELD
        // gives both true, any other type both false.
        mImageView.setOnClickListener(v -> DefaultObservable.getInstance().handleEvent(new ImageViewEvent(mWorkSpaceTableModel.fragmentTag, this,
                mFieldType == FieldType.SIGNATURE_FIELD || mFieldType == FieldType.SIGNATURE_TIMESTAMP_FIELD,
                mFieldType == FieldType.SIGNATURE_TIMESTAMP_FIELD)));
        addView(mImageView);
    }

    @Override
    protected void showValue() {
        // An empty value yields zero bytes, for which decodeByteArray returns null and the image
        // is cleared.
        byte[] png = mValue == null || Utilities.isEmpty((String) mValue.value) ? new byte[0] : Base64.decode((String) mValue.value, Base64.DEFAULT);
        mImageView.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
