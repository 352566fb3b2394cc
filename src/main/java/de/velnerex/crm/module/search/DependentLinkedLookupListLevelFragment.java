/*
 * Shows, read-only, the lookup values a caller stored in the list-state cache of the retained
 * fragment before opening this level. It reads them once in onCreateView and observes no events,
 * so later changes to the cache do not show until the view is rebuilt.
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

import androidx.core.content.ContextCompat;

import de.velnerex.crm.core.command.SaveListStateParcelableCacheAccessor;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;

import java.util.List;

/**
 * The lookup values a linked lookup found, as the caller persisted them; instantiated by class name.
 */
public class DependentLinkedLookupListLevelFragment extends AbstractLevelFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        // The key is callerTag, an underscore and this class's canonical name; e.g. callerTag 3
        // gives 3_de.velnerex.crm.module.search.DependentLinkedLookupListLevelFragment. The caller
        // must have stored the list under this exact key.
        for (LookupResultParcelable.Item item : new SaveListStateParcelableCacheAccessor<List<LookupResultParcelable.Item>>(getRetainedVO().mRetainedFragment)
                .getCache().get(getArguments().getString("callerTag") + "_" + DependentLinkedLookupListLevelFragment.class.getCanonicalName())) {
            adapter.add(item.lookupValue.value);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        return list;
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
        // The title comes from the caller's arguments.
        return getArguments().getString("displayName");
    }
}
