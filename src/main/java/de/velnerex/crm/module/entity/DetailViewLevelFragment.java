/*
 * Shows one workspace entry in a generated mask. onCreate takes the workspace from the arguments
 * and points the table model's context resolver at its current entry. onActivityCreated builds the
 * mask, fills it through MaskDataInitCommand, and lists as relations every entity that has an
 * attribute whose lookupEntity is this entity. Pull-to-refresh reloads the workspace by the
 * current entry's pk, and handleUpdate takes the result in. Events from DefaultObservable reach
 * update only between onStart and onStop. Each one goes to the DetailViewEventStrategy constant
 * that has the same name as the event's class.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.core.level.command.MaskDataInitCommand;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.FieldChangeReason;
import de.velnerex.crm.module.entity.field.FieldSplittedLookupView;
import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;
import de.velnerex.crm.module.search.command.LoadWorkSpaceCommand;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.search.parcelable.CountResultParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The detail view of an entry: its mask (MaskBuilder) with the entry's values, the bar of its
 * relations, and pull-to-refresh. While started it hands each event of the bus to
 * DetailViewEventStrategy.
 */
public class DetailViewLevelFragment extends AbstractLevelFragment implements Observer {

    public WorkSpaceTableModelParcelable mWorkSpaceTableModel;
    public boolean mCloseWithoutVerify;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public List<CountResultParcelable> mDepCountsParcelable;
    public String mDateTimeFieldTag;
    public String mLookupFieldName;
    public LookupResultParcelable mLookupResult;
    public ConstraintLayout mMaskLayout;
    /**
     * The open suggestion popup, or null when none is shown. closeLookupSuggestionList resets it
     * to null.
     */
    ListPopupWindow mLookupSuggestionList;
    /**
     * handleUpdate replaces this only when the new workspace yields a current entry.
     */
    private WorkSpaceParcelable mWorkSpace;
    private HorizontalGridView mSubViewContainer;

    /**
     * The workspace should carry a current entry, because the refresh and the display name read
     * it. modify is read later in onActivityCreated to build the mask.
     */
    public static DetailViewLevelFragment newInstance(String entity, WorkSpaceParcelable workSpace, boolean modify, int tagIndex) {
        DetailViewLevelFragment fragment = new DetailViewLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putString("entity", entity);
        args.putSerializable("workSpace", workSpace);
        args.putBoolean("modify", modify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkSpace = (WorkSpaceParcelable) getArguments().getSerializable("workSpace");
        mWorkSpaceTableModel = new WorkSpaceTableModelParcelable();
        mWorkSpaceTableModel.entity = getArguments().getString("entity");
        mWorkSpaceTableModel.fragmentTag = getArguments().getString("fragmentTag");
        // The resolver gets the same entry object that is shown; handleUpdate keeps the two in
        // step.
        mWorkSpaceTableModel.mContextWorkSpaceResolver.mCurrentEntry = mWorkSpace.mCurrentEntry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level_detail_view, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        // The pk is read when the refresh fires, so after handleUpdate it is the new entry's pk.
        // The path is "workspace/v1/" plus the entity name, e.g. "workspace/v1/Contact".
        mSwipeRefreshLayout.setOnRefreshListener(() -> executeCommand(new LoadWorkSpaceCommand("workspace/v1/" + getEntityName(),
                mWorkSpace.mCurrentEntry.pk, null, getTag())));
        mMaskLayout = view.findViewById(R.id.mask_layout);
        mSubViewContainer = view.findViewById(R.id.subview_container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mask must exist before MaskDataInitCommand fills it with the entry's values.
        MaskBuilder.generateMask(mMaskLayout, requireActivity(), mWorkSpaceTableModel, getArguments().getBoolean("modify"));
        executeCommand(new MaskDataInitCommand(this, mWorkSpace.mCurrentEntry, FieldChangeReason.PROGRAMMATIC_CHANGE));
        // the relations: the entities with a lookup of this entity
        List<CountResultParcelable> relations = new ArrayList<>();
        // An entity is added once per matching attribute. An entity with two lookups to this one
        // gives two relations.
        for (EntityMetaDataParcelable metaData : EntityMetaDataLogicController.resolveEntityMetaDataList(getRetainedVO().mRetainedFragment)) {
            for (AttributeMetaDataParcelable attribute : metaData.attributes) {
                if (getEntityName().equals(attribute.lookupEntity)) {
                    CountResultParcelable relation = new CountResultParcelable();
                    relation.mFragmentTag = getTag();
                    relation.relation = metaData.id;
                    relation.count = -1;
                    relations.add(relation);
                }
            }
        }
        mSubViewContainer.setAdapter(new SubViewImageAdapter(relations, getRetainedVO().mRetainedFragment));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the observer is added in onStart and removed in onStop, a stopped fragment never
        // handles bus events.
        DefaultObservable.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        DefaultObservable.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object event) {
        for (DetailViewEventStrategy strategy : DetailViewEventStrategy.values()) {
            // An event whose class's simple name equals a constant's name goes to that constant.
            // Any other event is ignored.
            if (strategy.name().equals(event.getClass().getSimpleName())) {
                strategy.handleEvent(this, event);
            }
        }
    }

    public WorkSpaceParcelable getWorkSpace() {
        return mWorkSpace;
    }

    public String getEntityName() {
        return mWorkSpaceTableModel.entity;
    }

    public void handleUpdate(RetainedVO retainedVO, WorkSpaceParcelable workSpace) {
        // This form keeps the relation list enabled.
        handleUpdate(retainedVO, workSpace, false);
    }

    /**
     * Shows the workspace's current entry, else its element with the pk of the entry shown; a
     * workspace with neither changes nothing.
     */
    public void handleUpdate(RetainedVO retainedVO, WorkSpaceParcelable workSpace, boolean disableListSelection) {
        // The spinner stops even when the update is then dropped.
        mSwipeRefreshLayout.setRefreshing(false);
        for (AttributeContainerParcelable entry : workSpace.elements) {
            // Because the check also needs mCurrentEntry to still be null, the first element with
            // the shown pk wins. Elements without a pk never match.
            if (workSpace.mCurrentEntry == null && entry.pk != null && entry.pk.equals(mWorkSpace.mCurrentEntry.pk)) {
                workSpace.mCurrentEntry = entry;
            }
        }
        // With no current entry and no element with the shown pk, mWorkSpace, the mask and the
        // relation list all stay as they were.
        if (workSpace.mCurrentEntry == null) {
            return;
        }
        mWorkSpace = workSpace;
        mWorkSpaceTableModel.mContextWorkSpaceResolver.mCurrentEntry = workSpace.mCurrentEntry;
        mSubViewContainer.setEnabled(!disableListSelection);
        // Refills the mask with the new entry through a command chain started on the retained
        // fragment.
        retainedVO.mRetainedFragment.getCommandLogicController().createCommandChain(retainedVO.mRetainedFragment,
                new MaskDataInitCommand(this, workSpace.mCurrentEntry, FieldChangeReason.PROGRAMMATIC_CHANGE));
    }

    public void closeLookupSuggestionList() {
        if (mLookupSuggestionList != null) {
            mLookupSuggestionList.dismiss();
            // Nulling the field makes a second close a no-op and lets the next open create a fresh
            // popup.
            mLookupSuggestionList = null;
        }
    }

    /** Lists the lookup's hits below the field; choosing one sets it. */
    public void openLookupSuggestionList(FieldSplittedLookupView field, LookupResultParcelable lookupResult) {
        // Any earlier popup is dismissed first, so at most one is open at a time.
        closeLookupSuggestionList();
        List<String> texts = new ArrayList<>();
        for (LookupResultParcelable.Item item : lookupResult.items) {
            // The texts keep the items' order, so a click position indexes lookupResult.items
            // directly.
            texts.add(item.lookupValue.value);
        }
        mLookupSuggestionList = new ListPopupWindow(requireContext());
        mLookupSuggestionList.setAnchorView(field);
        mLookupSuggestionList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        mLookupSuggestionList.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen value is set with USER_CHANGE, unlike the PROGRAMMATIC_CHANGE fills of
            // the mask.
            field.setValue(lookupResult.items.get(position).lookupValue, FieldChangeReason.USER_CHANGE);
            closeLookupSuggestionList();
        });
        mLookupSuggestionList.show();
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        // For an unknown entity resolveEntityMetaData gives null and resolveIcon then gives null,
        // so the level shows no icon.
        return EntityMetaDataLogicController.resolveIcon(context, EntityMetaDataLogicController.resolveEntityMetaData(getRetainedVO().mRetainedFragment, getEntityName()));
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    @Override
    public String getDisplayName(Context context) {
        // The level is named by the current entry's value for the entity's first attribute, so the
        // entity must be known.
        return EntityMetaDataLogicController.resolveDisplayText(EntityMetaDataLogicController.resolveEntityMetaData(
                getRetainedVO().mRetainedFragment, getEntityName()), mWorkSpace.mCurrentEntry);
    }
}
