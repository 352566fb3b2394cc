/*
 * Lets the user search a lookup field's values and pick one. Each edit of the search box, and the
 * first activity creation, runs LookupLuceneCommand tagged with this fragment's tag. The command's
 * LOOKUP_RESULT LookupEvent comes back through the DefaultObservable singleton, and update keeps
 * the result and fills the list in the same order. Tapping a row posts a ValueChangeEvent to the
 * caller's tag and closes the level. The observer is registered before the first search and
 * removed in onDestroy.
 */
package de.velnerex.crm.module.lookup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelType;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.LookupEvent;
import de.velnerex.crm.module.entity.field.ValueChangeEvent;
import de.velnerex.crm.module.lookup.command.LookupLuceneCommand;
import de.velnerex.crm.module.lookup.parcelable.LookupResultParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

import java.util.Observable;
import java.util.Observer;

/**
 * Searches the values of a lookup field; the chosen one goes back to the calling level as ValueChangeEvent.
 */
public class LookupBrowserLevelFragment extends AbstractLevelFragment implements Observer {

    private EditText mSearchText;
    private ArrayAdapter<String> mAdapter;
    /**
     * Last result; the list rows mirror items index for index, which the click handler relies on.
     */
    private LookupResultParcelable mLookupResult;

    /**
     * The kind string selects the icon in getLevelIcon; callerTag addresses the ValueChangeEvent
     * sent on a choice.
     */
    public static LookupBrowserLevelFragment newInstance(WorkSpaceParcelable ws, AttributeMetaDataParcelable attr, String kind,
                                                         int tagIndex, String callerTag) {
        LookupBrowserLevelFragment fragment = new LookupBrowserLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putSerializable("workSpace", ws);
        args.putSerializable("attribute", attr);
        args.putString("kind", kind);
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    private AttributeMetaDataParcelable getAttribute() {
        return (AttributeMetaDataParcelable) getArguments().getSerializable("attribute");
    }

    private void search() {
        AttributeMetaDataParcelable attribute = getAttribute();
        // focusLost is always false here; the results come back addressed to getTag(), which
        // update compares.
        executeCommand(new LookupLuceneCommand((WorkSpaceParcelable) getArguments().getSerializable("workSpace"), attribute.id,
                mSearchText.getText().toString(), false, attribute.picklist, getTag()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSearchText = new EditText(context);
        mSearchText.setSingleLine();
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, including every typed character, starts a new server search.
                search();
            }
        });
        layout.addView(mSearchText);
        ListView list = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes mLookupResult.items because the adapter was filled in item order;
            // e.g. with rows A, B, C, tapping the second row sends B's lookupValue.
            DefaultObservable.getInstance().handleEvent(new ValueChangeEvent(getArguments().getString("callerTag"), getAttribute(),
                    mLookupResult.items.get(position).lookupValue));
            closeLevel();
        });
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before search() so the result that search triggers can reach update.
        DefaultObservable.getInstance().addObserver(this);
        search();
    }

    @Override
    public void onDestroy() {
        // Without removal the singleton would keep calling update on a destroyed fragment.
        DefaultObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object event) {
        // Skips events for other levels and other kinds; several lookup levels can observe at
        // once.
        if (event instanceof LookupEvent && getTag().equals(((LookupEvent) event).getFragmentTag())
                && ((LookupEvent) event).getKind() == LookupEvent.Kind.LOOKUP_RESULT) {
            mLookupResult = ((LookupEvent) event).getLookupResult();
            // Clearing first replaces, rather than appends to, the rows of the previous search.
            mAdapter.clear();
            for (LookupResultParcelable.Item item : mLookupResult.items) {
                mAdapter.add(item.lookupValue.value);
            }
        }
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        // For kind LOOKUP_ENTITY the icon of the attribute's lookup entity, else the platform
        // search icon.
        return "LOOKUP_ENTITY".equals(getArguments().getString("kind"))
                ? EntityMetaDataLogicController.resolveIcon(context, EntityMetaDataLogicController.resolveEntityMetaData(getRetainedVO().mRetainedFragment, getAttribute().lookupEntity))
                : ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search);
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    @Override
    public String getDisplayName(Context context) {
        // The title is the looked-up attribute's display name.
        return getAttribute().displayName;
    }
}
