/*
 * Shows a pager of level containers that has no tabs. After the activity is created it registers
 * the containers that the fragment manager restored; if none were restored, it adds a first
 * container that holds the cockpit level. mFragmentTagIndex is saved in the instance state, so
 * tags handed out after a recreation keep counting on and do not repeat the tags of restored
 * fragments.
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
import de.velnerex.crm.module.cockpit.CockpitInfoboardLevelFragment;

/**
 * The main screen: pages level containers, the first of which holds the cockpit.
 */
public class CursorMainFragment extends Fragment {

    public DefaultFragmentPagerAdapter<LevelContainerFragment> mLevelContainerPagerAdapter;
    /** Hands out the tag numbers of new containers and levels. */
    public int mFragmentTagIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager is created in code, so it gets an id here; addItem adds fragments into the
        // view with that id.
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.view_pager);
        // With a null tab layout, update never calls setTabCustomView, so the override stays
        // empty.
        mLevelContainerPagerAdapter = new DefaultFragmentPagerAdapter<LevelContainerFragment>(getChildFragmentManager(), pager, null) {
            @Override
            public void setTabCustomView(TabLayout.Tab tab, LevelContainerFragment fragment, Context context) {
            }
        };
        pager.setAdapter(mLevelContainerPagerAdapter);
        return pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before any new tag is handed out.
            mFragmentTagIndex = savedInstanceState.getInt("fragmentTagIndex");
        }
        // Every child is taken to be a container; addItem skips the add transaction because
        // restored fragments are already added.
        for (Fragment container : getChildFragmentManager().getFragments()) {
            mLevelContainerPagerAdapter.addItem((LevelContainerFragment) container, this);
        }
        // Only on a fresh start, when nothing was restored.
        if (mLevelContainerPagerAdapter.mFragments.isEmpty()) {
            // With the counter at 0 the container gets tag "0", the cockpit level gets 1, and the
            // counter ends at 2.
            int containerTag = mFragmentTagIndex++;
            mLevelContainerPagerAdapter.addItem(LevelContainerFragment.newInstance(containerTag, 0,
                    CockpitInfoboardLevelFragment.newInstance(mFragmentTagIndex++)), this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("fragmentTagIndex", mFragmentTagIndex);
    }
}
