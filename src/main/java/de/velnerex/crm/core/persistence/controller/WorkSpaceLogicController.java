/*
 * Small helpers for workspace entries. They copy an edited entry into a draft and save it through
 * DraftsLogicController, build the parameter used to write an entry, and compare workspace ids
 * against each other or against the drafts workspace.
 */
package de.velnerex.crm.core.persistence.controller;

import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.DraftParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

public final class WorkSpaceLogicController {

    /** Copies the entry's values into the draft and stores it. */
    public static void updateDraft(DraftParcelable draft, AttributeContainerParcelable entry) {
        // putAll overwrites the draft's values for keys the entry also has and keeps the draft's
        // other keys. An entry key with a changed value thus replaces the draft's.
        draft.values.putAll(entry.values);
        DraftsLogicController.storeDraft(draft);
    }

    /** What the server gets to write the entry of the workspace: its pk and values. */
    public static AttributeContainerParcelable createWriteParameter(WorkSpaceParcelable workSpace, AttributeContainerParcelable entry) {
        AttributeContainerParcelable writeParameter = new AttributeContainerParcelable();
        writeParameter.pk = entry.pk;
        // The values map is assigned, not copied, so later changes to the entry's values also show
        // in the parameter.
        writeParameter.values = entry.values;
        return writeParameter;
    }

    public static boolean hasEqualWorkSpaceIDs(WorkSpaceParcelable first, WorkSpaceParcelable second) {
        // A workspace without metaData never matches, not even itself. The first workspace's id
        // must not be null.
        return first.metaData != null && second.metaData != null && first.metaData.id.equals(second.metaData.id);
    }

    /**
     * Only the drafts workspace id counts as static; null or any other id gives false.
     */
    public static boolean isStaticWorkSpaceId(String workSpaceId) {
        return DraftsLogicController.DRAFTS_WORKSPACE_ID.equals(workSpaceId);
    }
}
