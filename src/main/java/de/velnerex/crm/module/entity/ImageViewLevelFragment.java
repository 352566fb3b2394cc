/*
 * Read-only image level. It hides the floating button and, when the "value" argument holds base64
 * text, decodes that text into a bitmap for the image view.
 */
package de.velnerex.crm.module.entity;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import de.velnerex.crm.R;
import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.util.Utilities;

/**
 * A level showing an image field's picture, read only.
 */
public class ImageViewLevelFragment extends AbstractImageViewLevelFragment {

    public static ImageViewLevelFragment newInstance(AbstractAttributeValueParcelable value, AttributeMetaDataParcelable attr, String pk, int tagIndex, String callerTag) {
        ImageViewLevelFragment fragment = new ImageViewLevelFragment();
        initArguments(fragment, value, attr, pk, tagIndex, callerTag);
        return fragment;
    }

    @Override
    protected void resolveActionStrategy(View fab) {
        fab.setVisibility(View.GONE);
        String value = getArguments().getString("value");
        // An empty or missing value leaves the image view as the layout defines it.
        if (!Utilities.isEmpty(value)) {
            // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
            // returns null for bytes that are not an image, which leaves the view without a
            // bitmap.
            byte[] png = Base64.decode(value, Base64.DEFAULT);
            ((ImageView) fab.getRootView().findViewById(R.id.image_view)).setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_level_image_view;
    }
}
