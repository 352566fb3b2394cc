/*
 * Reuses WorkSpaceListLevelFragment's loading and list, but asks the server for doublets of an
 * entry not yet written and, on a tap, hands the chosen record to the calling level instead of
 * opening it.
 */
package de.velnerex.crm.module.search;

import android.content.Context;
import android.os.Bundle;

import de.velnerex.crm.R;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.MergeEntryEvent;
import de.velnerex.crm.module.search.command.LoadWorkSpaceCommand;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;

/**
 * The server's doublets of an entry being written; the chosen one is merged into the calling level's entry.
 */
public class DoubletsLevelFragment extends WorkSpaceListLevelFragment {

    public static DoubletsLevelFragment newInstance(WorkSpaceTableModelParcelable workSpaceTableModel, AttributeContainerParcelable writeParameter,
                                                    int count, int tagIndex, String callerTag) {
        DoubletsLevelFragment fragment = new DoubletsLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        // Of the parent's arguments only entity is stored, which the inherited icon and display
        // texts need; modify and resolver stay unset.
        args.putString("entity", workSpaceTableModel.entity);
        args.putSerializable("writeParameter", writeParameter);
        args.putInt("count", count);
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected LoadWorkSpaceCommand createLoadCommand() {
        // A non-null payload makes LoadWorkSpaceCommand POST the write parameters to
        // doublets/v1/<entity>; pk is null, so no pk parameter is sent.
        return new LoadWorkSpaceCommand("doublets/v1/" + getArguments().getString("entity"), null, getArguments().getSerializable("writeParameter"), getTag());
    }

    @Override
    protected void onRecordChosen(AttributeContainerParcelable record) {
        WorkSpaceParcelable workSpace = new WorkSpaceParcelable();
        // The workspace carries only the chosen record in elements; metaData and mCurrentEntry
        // stay unset.
        workSpace.elements.add(record);
        DefaultObservable.getInstance().handleEvent(new MergeEntryEvent(getArguments().getString("callerTag"), workSpace));
        closeLevel();
    }

    @Override
    public String getDisplayName(Context context) {
        // count is the number given by the caller; e.g. 2 fills the title's placeholder with 2.
        return context.getString(R.string.doublets_title, getArguments().getInt("count"));
    }
}
