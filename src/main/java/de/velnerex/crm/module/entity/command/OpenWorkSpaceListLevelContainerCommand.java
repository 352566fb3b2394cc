/*
 * Builds a level container in the UI step of a command and hands it to the main fragment's pager
 * adapter. The container holds a workspace list level for the entity and, when a dependent context
 * list is given, a second level created by class name. Tags come from the main fragment's shared
 * counter, which each call advances two or three times.
 */
package de.velnerex.crm.module.entity.command;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.CursorMainFragment;
import de.velnerex.crm.core.level.LevelContainerFragment;
import de.velnerex.crm.module.entity.parcelable.DependentContextListParcelable;
import de.velnerex.crm.module.resolver.LinkedLookupWorkSpaceResolverParcelable;
import de.velnerex.crm.module.search.WorkSpaceListLevelFragment;

/**
 * Opens a new level container with the record list of an entity, and beside it the context list level
 * when one is given; the level at page index is shown.
 */
public class OpenWorkSpaceListLevelContainerCommand extends AbstractCommand {

    private final String mEntity;
    private final String mDisplayName;
    private final int mPage;
    private final boolean mModify;
    private final LinkedLookupWorkSpaceResolverParcelable mResolver;
    private final DependentContextListParcelable mContextList;
    private final CursorMainFragment mCursorMainFragment;

    public OpenWorkSpaceListLevelContainerCommand(String entity, String displayName, int page, boolean modify,
                                                  LinkedLookupWorkSpaceResolverParcelable resolver,
                                                  DependentContextListParcelable contextList, CursorMainFragment cursorMainFragment) {
        mEntity = entity;
        mDisplayName = displayName;
        mPage = page;
        mModify = modify;
        mResolver = resolver;
        mContextList = contextList;
        mCursorMainFragment = cursorMainFragment;
    }

    @Override
    protected boolean handleResultInUI() {
        // Tags are handed out in a fixed order from the shared counter: with the counter at 5, the
        // container gets 5, the list 6, the context level 7, and the counter is left at 8 (or 7
        // without a context level).
        int containerTag = mCursorMainFragment.mFragmentTagIndex++;
        AbstractLevelFragment list = WorkSpaceListLevelFragment.newInstance(mEntity, mDisplayName, mModify, mResolver, mCursorMainFragment.mFragmentTagIndex++);
        AbstractLevelFragment[] levels = {list};
        if (mContextList != null) {
            Bundle args = new Bundle();
            args.putString("fragmentTag", String.valueOf(mCursorMainFragment.mFragmentTagIndex++));
            args.putString("callerTag", mContextList.contextCallerFragmentTag);
            args.putString("displayName", mContextList.contextTitle);
            // The class named by contextFragmentName is created with the bundle as its arguments;
            // the cast needs that class to extend AbstractLevelFragment, or a ClassCastException
            // is thrown here.
            levels = new AbstractLevelFragment[]{list, (AbstractLevelFragment) Fragment.instantiate(mContext, mContextList.contextFragmentName, args)};
        }
        // mPage picks among the levels array; without a context list the array holds only the list
        // level at index 0.
        mCursorMainFragment.mLevelContainerPagerAdapter.addItem(LevelContainerFragment.newInstance(containerTag, mPage, levels), mCursorMainFragment);
        return true;
    }
}
