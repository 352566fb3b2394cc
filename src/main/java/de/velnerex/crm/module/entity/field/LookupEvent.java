/*
 * Immutable event passed through DefaultObservable between lookup fields and lookup commands;
 * receivers match it by fragment tag and kind, as LookupBrowserLevelFragment does for
 * LOOKUP_RESULT.
 */
package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;

/**
 * A lookup field asks for a lookup, or a lookup's result arrives.
 */
public class LookupEvent {

    /**
     * LookupLuceneCommand posts LOOKUP_RESULT once the server answers; receivers test the kind
     * before reading mLookupResult.
     */
    public enum Kind {
        LOOKUP, LOOKUP_ENTITY, VALIDATION, LOOKUP_LINKED_ENTITY, RESOLVE_LINKED_ENTITY, LOOKUP_RESULT
    }

    private final String mFragmentTag;
    private final String mFieldName;
    private final Kind mKind;
    private final LookupResultParcelable mLookupResult;
    /**
     * Copied from the focusLost flag of LookupLuceneCommand, which LookupBrowserLevelFragment
     * always passes as false.
     */
    private final boolean mFieldFocusLost;

    public LookupEvent(String fragmentTag, String fieldName, Kind kind, LookupResultParcelable lookupResult, boolean fieldFocusLost) {
        mFragmentTag = fragmentTag;
        mFieldName = fieldName;
        mKind = kind;
        mLookupResult = lookupResult;
        mFieldFocusLost = fieldFocusLost;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public Kind getKind() {
        return mKind;
    }

    public LookupResultParcelable getLookupResult() {
        return mLookupResult;
    }

    public boolean isFieldFocusLost() {
        return mFieldFocusLost;
    }
}
