/*
 * Text field turned into a lookup: the value is a lookup parcelable, not the typed text. The edit
 * text shares a row with a search button and a linked-record button, and focus loss and both
 * buttons post LookupEvents for a listener that performs the lookup and sets the value. Clearing
 * the value asks the listener to resolve the link.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.entity.field.vo.AttributeValueLookupParcelable;
import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;

/**
 * A lookup of a record of another entity: typed text is looked up when the field loses focus, the
 * lookup button opens the lookup browser and the linked-entity button the linked record.
 */
public class FieldSplittedLookupView extends FieldTextView<String> {

    public FieldSplittedLookupView(Context context) {
        super(context);
    }

    /**
     * Every lookup event carries the mask's fragment tag and the attribute id so the listener can
     * find this field.
     */
    private void post(LookupEvent.Kind kind, LookupResultParcelable lookupResult, boolean focusLost) {
        DefaultObservable.getInstance().handleEvent(new LookupEvent(mWorkSpaceTableModel.fragmentTag, mAttributeProperties.id, kind, lookupResult, focusLost));
    }

    @Override
    protected void createValueView() {
        super.createValueView();
        // The parent already added the edit text; it must leave that parent before the row can
        // take it, or addView throws.
        removeView(mEditText);
        LinearLayout row = new LinearLayout(getContext());
        // Weight 1 with zero width gives the edit text all width the two buttons leave.
        row.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Leaving the field posts a validation with focusLost set, so typed text is checked as a
        // search.
        mEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                post(LookupEvent.Kind.VALIDATION, null, true);
            }
        });
        ImageButton lookup = new ImageButton(getContext());
        lookup.setImageResource(android.R.drawable.ic_menu_search);
        lookup.setEnabled(isEditable());
        // Picklist attributes open the plain lookup, others the entity lookup.
        lookup.setOnClickListener(v -> post(mAttributeProperties.picklist ? LookupEvent.Kind.LOOKUP : LookupEvent.Kind.LOOKUP_ENTITY, null, false));
        row.addView(lookup);
        ImageButton linked = new ImageButton(getContext());
        linked.setImageResource(android.R.drawable.ic_menu_view);
        linked.setOnClickListener(v -> {
            // An empty field has no linked record, so the tap does nothing.
            if (mValue != null) {
                LookupResultParcelable.Item item = new LookupResultParcelable.Item();
                // Relies on the value being the lookup parcelable that toValue and the lookup
                // result produce.
                item.id = ((AttributeValueLookupParcelable) mValue).pk;
                item.lookupValue = (AttributeValueLookupParcelable) mValue;
                LookupResultParcelable lookupResult = new LookupResultParcelable();
                lookupResult.items.add(item);
                post(LookupEvent.Kind.LOOKUP_LINKED_ENTITY, lookupResult, false);
            }
        });
        row.addView(linked);
        addView(row);
    }

    /** Typed text is a search, not a value. */
    @Override
    protected void onTextEdited(String text) {
    }

    /** A cleared value resolves the link, so the field can be typed in again. */
    @Override
    protected void changed(FieldChangeReason reason) {
        // Verification runs first; only a user-cleared value posts the resolve event.
        super.changed(reason);
        if (mValue == null && reason == FieldChangeReason.USER_CHANGE) {
            post(LookupEvent.Kind.RESOLVE_LINKED_ENTITY, null, false);
        }
    }

    @Override
    public AbstractAttributeValueParcelable toValue(Object entryValue) {
        // A round trip through JSON turns whatever form the record holds into the parcelable; null
        // stays null.
        return entryValue == null ? null : ObjectMapperHelper.INSTANCE.getMappedParcelable(
                ObjectMapperHelper.INSTANCE.getMappedJson(entryValue), AttributeValueLookupParcelable.class);
    }

    @Override
    public Object toEntryValue() {
        // The record gets the whole lookup parcelable, not just its inner value.
        return mValue;
    }

    public FieldTextView<String> getFieldTextView() {
        return this;
    }

    public void setSplittedFieldEditable(boolean editable) {
        // Enabled only when the caller allows it and the attribute is not read-only.
        mEditText.setEnabled(editable && isEditable());
    }
}
