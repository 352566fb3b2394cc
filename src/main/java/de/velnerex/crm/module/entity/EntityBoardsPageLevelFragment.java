/*
 * Shows an entity's boards as pages in a ViewPager, one EntityBoardPageLevelFragment per board ID,
 * as one level of the app's level navigation. newInstance packs the index, title, entity key,
 * entity name, workspace id and board IDs into the arguments. onCreateView builds the pager, its
 * edge wrap-around listener, the dot indicator and the adapter. onActivityCreated runs after it
 * and fills that adapter, either with child pages the child fragment manager already holds or with
 * new pages built from the arguments.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.util.Utilities;

import java.util.ArrayList;
import java.util.Objects;

public class EntityBoardsPageLevelFragment extends AbstractLevelFragment implements TabLayout.OnTabSelectedListener {
	/**
	 * Created in onCreateView and filled in onActivityCreated, so it is null until the view
	 * exists.
	 */
	public EntityBoardViewPageAdapter mEntityBoardViewPageAdapter;
	/**
	 * Pager scroll states from the last two callbacks seen while an edge page was current; only
	 * the edge branch of the listener updates them.
	 */
	private int previousState;
	private int currentState;

	/**
	 * idx is stored as "fragmentTag" and later is handed to each child board page as its tag.
	 */
	public static EntityBoardsPageLevelFragment newInstance(int idx, String title, String entityPk, String entityName, String workspaceid, ArrayList<String> boardIDs) {
		EntityBoardsPageLevelFragment fragment = new EntityBoardsPageLevelFragment();

		Bundle data = new Bundle();
		data.putString("fragmentTag", String.valueOf(idx));
		data.putString("displayName", title);
		data.putString("entityPk", entityPk);
		data.putString("entityName",entityName);
		data.putString("workspaceId",workspaceid);
		data.putStringArrayList("boardIDs", boardIDs);
		fragment.setArguments(data);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_level_entity_board, container, false);


		ArrayList<String> boardIDs = getArguments().getStringArrayList("boardIDs");
		final ViewPager entityBoardsPager = view.findViewById(R.id.view_pager);
		entityBoardsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Read once the state changes, so after a finished swipe this is already the new
				// page.
				int lastPageViewed = entityBoardsPager.getCurrentItem();
				// With a single board it equals 0, so the wrap-around jumps to the page already
				// shown.
				int lastPageIndex = boardIDs.size()-1;

				// wrap around when dragging past the first or the last page
				if(lastPageViewed == lastPageIndex || lastPageViewed == 0) {
					previousState = currentState;
					currentState = state;

					// A drag that goes straight to IDLE, with no SETTLING in between, left the
					// pager on the same page, as a pull past an edge page does; only that case
					// triggers the jump.
					if (previousState == ViewPager.SCROLL_STATE_DRAGGING && currentState == ViewPager.SCROLL_STATE_IDLE) {

						// Example with four boards: pulling back from page 0 shows page 3, and
						// pulling on past page 3 shows page 0.
						if (lastPageViewed == 0) {
							entityBoardsPager.setCurrentItem(lastPageIndex);
						} else {
							entityBoardsPager.setCurrentItem(0);
						}
					}
				}
			}
		});
		// Stays null for a single board, so the adapter gets no indicator and no dots are linked
		// to the pager.
		TabLayout dotsIndicator = null;
		if(boardIDs.size()>1) {
			dotsIndicator = view.findViewById(R.id.dot_layout);
			dotsIndicator.setupWithViewPager(entityBoardsPager, true);
		}
		mEntityBoardViewPageAdapter = new EntityBoardViewPageAdapter(getChildFragmentManager(), entityBoardsPager, dotsIndicator);
		entityBoardsPager.setAdapter(mEntityBoardViewPageAdapter);

		return view;
	}



	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pages the child fragment manager already holds, as after the fragment is recreated, are
		// handed to the adapter again instead of being built a second time.
		if (getChildFragmentManager().getFragments() != null && getChildFragmentManager().getFragments().size() != 0) {
			for (Fragment levelFragment: getChildFragmentManager().getFragments()) {
				if (levelFragment instanceof AbstractLevelFragment) {
					mEntityBoardViewPageAdapter.addItem((EntityBoardPageLevelFragment) levelFragment, this);
				}
			}
		} else {
			// First creation: one board page per board ID, in list order, with its position i as
			// the page index.
			ViewPager boardsPageHolder = getView().findViewById(R.id.view_pager);
			ArrayList<String> boardIDs = getArguments().getStringArrayList("boardIDs");
			// Each board page gets this fragment's tag, the one LoadBoardParamsIdCommand finds; it
			// picks the page by its index.
			int idx = Integer.valueOf(getArguments().getString("fragmentTag"));
			for (int i = 0; i < boardIDs.size(); i++) {
				EntityBoardPageLevelFragment levelFragment = EntityBoardPageLevelFragment.newInstance(i, getArguments().getString("entityPk"),
						getArguments().getString("entityName"),getArguments().getString("workspaceId"),boardIDs.get(i), idx);
				EntityBoardViewPageAdapter adapter = (EntityBoardViewPageAdapter) boardsPageHolder.getAdapter();
				adapter.addItem(levelFragment,  this);
			}
		}
	}

	@Override
	public Drawable getLevelIcon(Context context) {
		return ContextCompat.getDrawable(context, R.drawable.ic_infoboard_cockpit);
	}

	@Override
	public LevelType getLevelType() {
			return LevelType.ENTITY_BOARD;

	}

	@Override
	public String getDisplayName(Context context) {
		// Throws if the "displayName" argument is missing; the title is passed through
		// Utilities.text2Html before display.
		return Utilities.text2Html(Objects.requireNonNull(getArguments().getString("displayName")));
	}

	/**
	 * The tab callbacks are empty; setupWithViewPager already links the dots to the pager.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

}
