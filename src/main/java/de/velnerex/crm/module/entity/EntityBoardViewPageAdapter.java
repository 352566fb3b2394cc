/*
 * Pager adapter for entity board pages, passing the fragment manager, ViewPager and TabLayout to
 * its base class. setTabCustomView is empty, so this adapter sets no custom tab view.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.velnerex.crm.core.level.DefaultFragmentPagerAdapter;

public class EntityBoardViewPageAdapter extends DefaultFragmentPagerAdapter<EntityBoardPageLevelFragment>  {

    public EntityBoardViewPageAdapter(final FragmentManager fm, ViewPager viewPager, TabLayout tabLayout) {
        super(fm, viewPager, tabLayout);
    }

    @Override
    public void setTabCustomView(TabLayout.Tab tab, EntityBoardPageLevelFragment pageLevelFragment, Context context) {

    }
}
