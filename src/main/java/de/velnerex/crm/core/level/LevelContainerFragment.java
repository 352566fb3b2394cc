/*
 * Holds a pager of levels with tabs that show each level's icon and name. newInstance puts the tag
 * and the start page into the arguments and keeps the given levels in memory. onActivityCreated
 * first registers the levels the fragment manager restored, then adds the initial levels once and
 * shows the start page.
 */
package de.velnerex.crm.core.level;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.velnerex.crm.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A page of the main screen that pages its levels; the tabs show each level's icon and name.
 */
public class LevelContainerFragment extends Fragment {

    /**
     * Created in onCreateView, so levels can be added only once the view exists.
     */
    public DefaultFragmentPagerAdapter<AbstractLevelFragment> mLevelPagerAdapter;
    /**
     * Not part of the arguments, so it does not survive recreation; restored levels come back as
     * child fragments instead.
     */
    private final ArrayList<AbstractLevelFragment> mInitialLevels = new ArrayList<>();

    /** A container of the levels that shows the one at page index first. */
    public static LevelContainerFragment newInstance(int tagIndex, int page, AbstractLevelFragment... levels) {
        LevelContainerFragment fragment = new LevelContainerFragment();
        Bundle args = new Bundle();
        // The adapter that adds this container uses this string as the fragment tag.
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putInt("page", page);
        fragment.setArguments(args);
        Collections.addAll(fragment.mInitialLevels, levels);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_level_container, container, false);
        ViewPager pager = view.findViewById(R.id.view_pager);
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        mLevelPagerAdapter = new DefaultFragmentPagerAdapter<AbstractLevelFragment>(getChildFragmentManager(), pager, tabs) {
            @Override
            public void setTabCustomView(TabLayout.Tab tab, AbstractLevelFragment level, Context context) {
                // Calls the level's own icon and name methods each time the tabs are updated.
                tab.setIcon(level.getLevelIcon(context)).setText(level.getDisplayName(context));
            }
        };
        pager.setAdapter(mLevelPagerAdapter);
        // Builds the tabs from the adapter; update then sets their icons and names.
        tabs.setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restored levels are added first, so they come before any initial levels.
        for (Fragment level : getChildFragmentManager().getFragments()) {
            if (level instanceof AbstractLevelFragment) {
                mLevelPagerAdapter.addItem((AbstractLevelFragment) level, this);
            }
        }
        for (AbstractLevelFragment level : mInitialLevels) {
            mLevelPagerAdapter.addItem(level, this);
        }
        // Cleared so that a later call does not add the same levels a second time.
        mInitialLevels.clear();
        ((ViewPager) getView().findViewById(R.id.view_pager)).setCurrentItem(getArguments().getInt("page"));
    }
}
