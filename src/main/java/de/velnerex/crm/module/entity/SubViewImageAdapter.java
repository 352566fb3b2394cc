/*
 * Shows a list of count results as text rows, each with the icon and display name looked up from
 * the relation's entity metadata through the retained fragment. The caller owns the list;
 * updateRelation writes a new count into the matching items and redraws, so counts that arrive
 * later replace the bare name.
 */
package de.velnerex.crm.module.entity;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.search.parcelable.CountResultParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.List;

/**
 * The relations of an entry, each as the related entity's icon and name, and its count once known.
 */
public class SubViewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and exposed by getItems, so the caller and updateRelation change the same
     * list the rows are drawn from.
     */
    private final List<CountResultParcelable> mItems;
    private final RetainedFragment mRetainedFragment;

    public SubViewImageAdapter(List<CountResultParcelable> items, RetainedFragment retainedFragment) {
        mItems = items;
        mRetainedFragment = retainedFragment;
    }

    public List<CountResultParcelable> getItems() {
        return mItems;
    }

    public void updateRelation(CountResultParcelable countResult) {
        for (CountResultParcelable item : mItems) {
            // Every item with an equal relation gets the count, duplicates included; with no match
            // nothing changes, yet all rows are still redrawn.
            if (item.relation.equals(countResult.relation)) {
                item.count = countResult.count;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(16, 8, 16, 8);
        // ViewHolder is abstract, so an empty anonymous subclass wraps the plain TextView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CountResultParcelable item = mItems.get(position);
        EntityMetaDataParcelable metaData = EntityMetaDataLogicController.resolveEntityMetaData(mRetainedFragment, item.relation);
        TextView view = (TextView) holder.itemView;
        view.setCompoundDrawablesWithIntrinsicBounds(EntityMetaDataLogicController.resolveIcon(view.getContext(), metaData), null, null, null);
        // A negative count shows the name alone, for example count -1 gives "Orders", and count 3
        // gives "Orders (3)".
        view.setText(item.count < 0 ? metaData.displayName : metaData.displayName + " (" + item.count + ")");
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
