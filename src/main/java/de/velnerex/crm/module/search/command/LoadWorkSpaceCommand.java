package de.velnerex.crm.module.search.command;

import de.velnerex.crm.core.command.rest.AbstractRestCommand;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.UpdateWorkSpaceEvent;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;

/**
 * Loads records of the server (GET, or POST with a payload); the workspace arrives as
 * UpdateWorkSpaceEvent with the tag of the level that asked.
 */
public class LoadWorkSpaceCommand extends AbstractRestCommand<WorkSpaceParcelable, String> {

    public LoadWorkSpaceCommand(String path, String pk, Object payload, String fragmentTag) {
        super(path, payload == null ? RestHttpRequestMethod.GET : RestHttpRequestMethod.POST, WorkSpaceParcelable.class, fragmentTag);
        if (pk != null) {
            mQueryParams.put("pk", pk);
        }
        mPayload = payload;
    }

    @Override
    protected boolean handleResultInUI() {
        WorkSpaceParcelable workSpace = (WorkSpaceParcelable) mResultParcelable;
        workSpace.mFragmentTag = mFragmentTag;
        DefaultObservable.getInstance().handleEvent(new UpdateWorkSpaceEvent(workSpace));
        return true;
    }
}
