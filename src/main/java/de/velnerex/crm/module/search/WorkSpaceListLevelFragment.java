/*
 * Shows an entity's records loaded from the server and opens the tapped one's detail view.
 * onActivityCreated registers with DefaultObservable, then runs the command from
 * createLoadCommand, which subclasses override. LoadWorkSpaceCommand stamps the answer with this
 * level's tag, and update accepts only that tag, keeps the workspace and lists each record's
 * display text in elements order. Clicks resolve through onRecordChosen, also overridable.
 */
package de.velnerex.crm.module.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.core.level.command.OpenEntityLevelCommand;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.DetailViewLevelFragment;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.UpdateWorkSpaceEvent;
import de.velnerex.crm.module.resolver.LinkedLookupWorkSpaceResolverParcelable;
import de.velnerex.crm.module.search.command.LoadWorkSpaceCommand;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.Observable;
import java.util.Observer;

/**
 * The record list of an entity from the server (with a linked lookup resolver: the linked record);
 * tapping a record opens its detail view.
 */
public class WorkSpaceListLevelFragment extends AbstractLevelFragment implements Observer {

    /**
     * Null until the first matching UpdateWorkSpaceEvent; list rows match elements by index.
     */
    protected WorkSpaceParcelable mWorkSpace;
    private ArrayAdapter<String> mAdapter;

    /**
     * resolver may be null; otherwise its mLookupPk is sent as pk when loading.
     */
    public static WorkSpaceListLevelFragment newInstance(String entity, String displayName, boolean modify,
                                                         LinkedLookupWorkSpaceResolverParcelable resolver, int tagIndex) {
        WorkSpaceListLevelFragment fragment = new WorkSpaceListLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putString("entity", entity);
        args.putString("displayName", displayName);
        args.putBoolean("modify", modify);
        args.putSerializable("resolver", resolver);
        fragment.setArguments(args);
        return fragment;
    }

    private EntityMetaDataParcelable getMetaData() {
        return EntityMetaDataLogicController.resolveEntityMetaData(getRetainedVO().mRetainedFragment, getArguments().getString("entity"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        // position equals the index in mWorkSpace.elements because update added the rows in that
        // order.
        list.setOnItemClickListener((parent, view, position, id) -> onRecordChosen(mWorkSpace.elements.get(position)));
        return list;
    }

    /** Opens the record's detail view. */
    protected void onRecordChosen(AttributeContainerParcelable record) {
        WorkSpaceParcelable workSpace = new WorkSpaceParcelable();
        // metaData and elements are shared by reference with this level's workspace, not copied;
        // only mCurrentEntry differs.
        workSpace.metaData = mWorkSpace.metaData;
        workSpace.elements = mWorkSpace.elements;
        workSpace.mCurrentEntry = record;
        RetainedVO retainedVO = getRetainedVO();
        // Post-increment hands the current tag index to the new level and advances the counter;
        // e.g. index 5 goes to the detail view and the next level gets 6.
        executeCommand(new OpenEntityLevelCommand(DetailViewLevelFragment.newInstance(getArguments().getString("entity"), workSpace,
                getArguments().getBoolean("modify"), retainedVO.mCursorMainFragment.mFragmentTagIndex++), retainedVO.mLevelContainerFragment));
    }

    /** Loads the records of the entity, or with a resolver the linked record. */
    protected LoadWorkSpaceCommand createLoadCommand() {
        LinkedLookupWorkSpaceResolverParcelable resolver = (LinkedLookupWorkSpaceResolverParcelable) getArguments().getSerializable("resolver");
        // The payload is null, so a GET; e.g. entity E with a resolver whose mLookupPk is P
        // requests workspace/v1/E with pk=P, and without a resolver no pk is sent.
        return new LoadWorkSpaceCommand("workspace/v1/" + getArguments().getString("entity"), resolver == null ? null : resolver.mLookupPk, null, getTag());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the load starts so its result can reach update.
        DefaultObservable.getInstance().addObserver(this);
        executeCommand(createLoadCommand());
    }

    @Override
    public void onDestroy() {
        // Removes this level from the singleton so no events reach a destroyed fragment.
        DefaultObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object event) {
        // Every list level observes the same singleton, so the tag comparison keeps each one from
        // taking another level's workspace.
        if (event instanceof UpdateWorkSpaceEvent && getTag().equals(((UpdateWorkSpaceEvent) event).getWorkSpace().mFragmentTag)) {
            mWorkSpace = ((UpdateWorkSpaceEvent) event).getWorkSpace();
            // Clear first so a reload replaces the rows instead of appending them.
            mAdapter.clear();
            EntityMetaDataParcelable metaData = getMetaData();
            for (int i = 0; i < mWorkSpace.elements.size(); i++) {
                mAdapter.add(EntityMetaDataLogicController.resolveDisplayText(metaData, mWorkSpace.elements.get(i)));
            }
        }
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return EntityMetaDataLogicController.resolveIcon(context, getMetaData());
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    @Override
    public String getDisplayName(Context context) {
        return getArguments().getString("displayName");
    }
}
