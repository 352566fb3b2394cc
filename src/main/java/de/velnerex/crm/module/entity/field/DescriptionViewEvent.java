/*
 * Carries the fragment tag, the tapped memo or HTML field and its kind, so one listener can decide
 * which level to open for it.
 */
package de.velnerex.crm.module.entity.field;

/**
 * A memo or HTML field was tapped.
 */
public class DescriptionViewEvent {

    /**
     * FieldMemoView reports MEMO and FieldHtmlView reports HTML through getKind.
     */
    public enum Kind {
        MEMO, HTML
    }

    private final String mFragmentTag;
    private final AbstractDescriptionView mField;
    private final Kind mKind;

    public DescriptionViewEvent(String fragmentTag, AbstractDescriptionView field, Kind kind) {
        mFragmentTag = fragmentTag;
        mField = field;
        mKind = kind;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public AbstractDescriptionView getField() {
        return mField;
    }

    public Kind getKind() {
        return mKind;
    }
}
