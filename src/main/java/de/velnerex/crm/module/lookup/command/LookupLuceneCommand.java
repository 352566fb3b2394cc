/*
 * Builds a GET request searching the lookup entity of one field and posts the answer as a
 * LOOKUP_RESULT LookupEvent addressed to the fragment tag given.
 */
package de.velnerex.crm.module.lookup.command;

import de.velnerex.crm.core.command.rest.AbstractRestCommand;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.persistence.controller.AttributeMetaDataLogicController;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.LookupEvent;
import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;
import de.velnerex.crm.module.search.parcelable.DraftParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

/**
 * Searches the lookup entity of a field for a text; the result arrives as LookupEvent LOOKUP_RESULT.
 */
public class LookupLuceneCommand extends AbstractRestCommand<LookupResultParcelable, String> {

    private final String mFieldName;
    private final boolean mFocusLost;

    public LookupLuceneCommand(WorkSpaceParcelable ws, String fieldName, String text, boolean focusLost, boolean picklist, String fragmentTag) {
        // The path ends with the field's lookupEntity, found among the attributes of the draft's
        // entity when the current entry is a DraftParcelable, else of ws.metaData.id; e.g.
        // lookupEntity X gives lookup/v1/X. fieldName must be an attribute id of that entity,
        // otherwise get() throws NoSuchElementException.
        super("lookup/v1/" + AttributeMetaDataLogicController.resolveAttributeMetaDataListFor(ws.mCurrentEntry instanceof DraftParcelable
                        ? ((DraftParcelable) ws.mCurrentEntry).entity : ws.metaData.id)
                        .stream().filter(attribute -> attribute.id.equals(fieldName)).findFirst().get().lookupEntity,
                RestHttpRequestMethod.GET, LookupResultParcelable.class, fragmentTag);
        mFieldName = fieldName;
        mFocusLost = focusLost;
        mQueryParams.put("text", text);
        // Sent only when true; a false picklist leaves the parameter out rather than sending
        // false.
        if (picklist) {
            mQueryParams.put("picklist", "true");
        }
    }

    @Override
    protected boolean handleResultInUI() {
        DefaultObservable.getInstance().handleEvent(new LookupEvent(mFragmentTag, mFieldName, LookupEvent.Kind.LOOKUP_RESULT,
                (LookupResultParcelable) mResultParcelable, mFocusLost));
        return true;
    }
}
