package de.velnerex.crm.module.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.MergeEntryEvent;
import de.velnerex.crm.module.entity.field.UpdateWorkSpaceEvent;
import de.velnerex.crm.module.search.command.LoadWorkSpaceCommand;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.Observable;
import java.util.Observer;

/**
 * The server's doublets of an entry being written; the chosen one is merged into the calling level's entry.
 */
public class DoubletsLevelFragment extends AbstractLevelFragment implements Observer {

    private ArrayAdapter<String> mAdapter;
    private WorkSpaceParcelable mWorkSpace;

    public static DoubletsLevelFragment newInstance(WorkSpaceTableModelParcelable wstm, AttributeContainerParcelable writeParameter,
                                                    int count, int tagIndex, String callerTag) {
        DoubletsLevelFragment fragment = new DoubletsLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putSerializable("workSpaceTableModel", wstm);
        args.putSerializable("writeParameter", writeParameter);
        args.putInt("count", count);
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    private String getEntity() {
        return ((WorkSpaceTableModelParcelable) getArguments().getSerializable("workSpaceTableModel")).entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            WorkSpaceParcelable workSpace = new WorkSpaceParcelable();
            workSpace.elements.add(mWorkSpace.elements.get(position));
            DefaultObservable.getInstance().handleEvent(new MergeEntryEvent(getArguments().getString("callerTag"), workSpace));
            closeLevel();
        });
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DefaultObservable.getInstance().addObserver(this);
        executeCommand(new LoadWorkSpaceCommand("doublets/v1/" + getEntity(), null, getArguments().getSerializable("writeParameter"), getTag()));
    }

    @Override
    public void onDestroy() {
        DefaultObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object event) {
        if (event instanceof UpdateWorkSpaceEvent && getTag().equals(((UpdateWorkSpaceEvent) event).getWorkSpace().mFragmentTag)) {
            mWorkSpace = ((UpdateWorkSpaceEvent) event).getWorkSpace();
            mAdapter.clear();
            EntityMetaDataParcelable metaData = EntityMetaDataLogicController.resolveEntityMetaData(getRetainedVO().mRetainedFragment, getEntity());
            for (AttributeContainerParcelable record : mWorkSpace.elements) {
                mAdapter.add(EntityMetaDataLogicController.resolveDisplayText(metaData, record));
            }
        }
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_agenda);
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    @Override
    public String getDisplayName(Context context) {
        return context.getString(R.string.doublets_title, getArguments().getInt("count"));
    }
}
