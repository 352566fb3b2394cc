/*
 * Carries the fragment tag, a display name and the board ids for the level that shows the entry's
 * boards.
 */
package de.velnerex.crm.module.entity.field;

import java.util.ArrayList;

/**
 * An Infoboard field was tapped.
 */
public class EntityBoardEvent {
    private final String mFragmentTag;
    private final String mDisplayName;
    /**
     * Stored as given, not copied, so later changes by its owner show through.
     */
    private final ArrayList<String> mBoardIds;

    public EntityBoardEvent(String fragmentTag, String displayName, ArrayList<String> boardIds) {
        mFragmentTag = fragmentTag;
        mDisplayName = displayName;
        mBoardIds = boardIds;
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public ArrayList<String> getBoardIds() {
        return mBoardIds;
    }
}
