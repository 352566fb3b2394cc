/*
 * Shows the "content" argument in an edit box that is enabled only when the level is editable. The
 * floating button is visible only then, and passes the box's current text to handOnValue. The
 * caller therefore gets the edited text, not the original.
 */
package de.velnerex.crm.module.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import de.velnerex.crm.R;
import de.velnerex.crm.core.level.AbstractFabLevelFragment;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

/**
 * A level showing a memo field's text; when editable, its button hands the text back to the caller.
 */
public class MemoViewLevelFragment extends AbstractFabLevelFragment {

    public static MemoViewLevelFragment newInstance(AttributeMetaDataParcelable attr, String content, boolean editable, int tagIndex, String callerTag) {
        MemoViewLevelFragment fragment = new MemoViewLevelFragment();
        Bundle args = new Bundle();
        args.putString("fragmentTag", String.valueOf(tagIndex));
        args.putSerializable("attr", attr);
        args.putString("content", content);
        args.putBoolean("editable", editable);
        args.putString("callerTag", callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void resolveActionStrategy(View fab) {
        EditText text = fab.getRootView().findViewById(R.id.memo_text);
        boolean editable = getArguments().getBoolean("editable");
        // A null content leaves the box empty, because setText treats null as empty text.
        text.setText(getArguments().getString("content"));
        text.setEnabled(editable);
        fab.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The text is read at click time, so every edit made before the press is included.
        fab.setOnClickListener(v -> handOnValue(text.getText().toString()));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_level_memo_view;
    }

    @Override
    public Drawable getLevelIcon(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_edit);
    }
}
