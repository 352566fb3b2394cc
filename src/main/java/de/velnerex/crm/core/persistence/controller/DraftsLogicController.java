package de.velnerex.crm.core.persistence.controller;

import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.module.search.parcelable.DraftParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.UUID;

/**
 * The drafts: entries kept in SQLite (table DRAFTS), shown as the static drafts workspace.
 */
public final class DraftsLogicController {

    public static final String DRAFTS_WORKSPACE_ID = "DRAFTS";

    public static WorkSpaceParcelable resolveDraftsWorkSpace() {
        WorkSpaceParcelable workSpace = new WorkSpaceParcelable();
        workSpace.metaData = new EntityMetaDataParcelable();
        workSpace.metaData.id = DRAFTS_WORKSPACE_ID;
        for (DraftParcelable draft : DatabaseManager.getInstance().read("DRAFTS", null, null, DraftParcelable.class)) {
            workSpace.elements.add(draft);
        }
        return workSpace;
    }

    /** Stores the draft; a new one gets its id here. */
    public static void storeDraft(DraftParcelable draft) {
        if (draft.id == null) {
            draft.id = UUID.randomUUID().toString();
        }
        DatabaseManager.getInstance().replace("DRAFTS", draft, "id");
    }
}
