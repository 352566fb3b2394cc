/*
 * Carries the fragment tag, the tapped image field and two flags derived from the field's type, so
 * a listener can choose between the image level and the signature level.
 */
package de.velnerex.crm.module.entity.field;

/**
 * An image or signature field was tapped.
 */
public class ImageViewEvent {
    private final String mFragmentTag;
    private final FieldImageView mField;
    /**
     * True for both signature types.
     */
    private final boolean mSignatureField;
    /**
     * True only for the signature type with timestamp; implies the signature flag.
     */
    private final boolean mIncludeTimestamp;

    public ImageViewEvent(String fragmentTag, FieldImageView field, boolean signatureField, boolean includeTimestamp) {
        mFragmentTag = fragmentTag;
        mField = field;
        mSignatureField = signatureField;
        mIncludeTimestamp = includeTimestamp;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public FieldImageView getField() {
        return mField;
    }

    public boolean isSignatureField() {
        return mSignatureField;
    }

    public boolean isIncludeTimestamp() {
        return mIncludeTimestamp;
    }
}
