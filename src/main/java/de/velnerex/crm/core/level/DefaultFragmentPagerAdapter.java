/*
 * Keeps mFragments as the list of pages and adds or removes each fragment with a transaction that
 * is committed at once. instantiateItem only hands back the fragment from the list, and
 * destroyItem does nothing, so pages change only through addItem and removeItem. Both then call
 * update, which refreshes the pager, sets the tab views again and selects the last page.
 * getItemPosition returns POSITION_NONE for fragments no longer in the list, so the pager drops
 * their pages.
 */
package de.velnerex.crm.core.level;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Pages fragments that it adds to its FragmentManager under the tag of their "fragmentTag" argument,
 * so Fragment.getTag() equals it.
 */
public abstract class DefaultFragmentPagerAdapter<T extends Fragment> extends PagerAdapter {

    /**
     * The order of this list is the order of the pages and tabs.
     */
    public final ArrayList<T> mFragments = new ArrayList<>();
    private final FragmentManager mFragmentManager;
    private final ViewPager mViewPager;
    /**
     * May be null; then no tab views are set.
     */
    private final TabLayout mTabLayout;

    public DefaultFragmentPagerAdapter(FragmentManager fm, ViewPager viewPager, TabLayout tabLayout) {
        mFragmentManager = fm;
        mViewPager = viewPager;
        mTabLayout = tabLayout;
    }

    public abstract void setTabCustomView(TabLayout.Tab tab, T fragment, Context context);

    /** Adds the fragment as the last page and shows it. */
    public void addItem(T fragment, Fragment parent) {
        mFragments.add(fragment);
        // Fragments restored by the fragment manager are already added and only need to be listed.
        if (!fragment.isAdded()) {
            mFragmentManager.beginTransaction().add(mViewPager.getId(), fragment, fragment.getArguments().getString("fragmentTag")).commitNowAllowingStateLoss();
        }
        update(parent.getContext());
    }

    /** Removes the fragment's page and shows the last page. */
    public void removeItem(T fragment) {
        // Read before the remove is committed, because a removed fragment no longer has a context.
        Context context = fragment.getContext();
        mFragments.remove(fragment);
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        update(context);
    }

    private void update(Context context) {
        notifyDataSetChanged();
        // Relies on the tab count matching the list after notifyDataSetChanged, since tab i gets
        // fragment i.
        for (int i = 0; mTabLayout != null && i < mTabLayout.getTabCount(); i++) {
            setTabCustomView(mTabLayout.getTabAt(i), mFragments.get(i), context);
        }
        // After addItem this is the new page.
        mViewPager.setCurrentItem(mFragments.size() - 1);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop a removed fragment's page.
        return mFragments.contains(object) ? mFragments.indexOf(object) : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fragment's view was already placed in the pager by the transaction in addItem.
        return mFragments.get(position);
    }

    /**
     * Pages are removed only through removeItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
