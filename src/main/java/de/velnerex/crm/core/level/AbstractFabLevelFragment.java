package de.velnerex.crm.core.level;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velnerex.crm.R;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.entity.field.ValueChangeEvent;
import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

/**
 * A level whose layout has a floating action button; resolveActionStrategy decides what it does.
 */
public abstract class AbstractFabLevelFragment extends AbstractLevelFragment {

    protected abstract int getLayoutResourceId();

    protected abstract void resolveActionStrategy(View fab);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        resolveActionStrategy(view.findViewById(R.id.fab));
        return view;
    }

    /** A level that shows a field (argument "attr") is named after it. */
    @Override
    public String getDisplayName(Context context) {
        return ((AttributeMetaDataParcelable) getArguments().getSerializable("attr")).displayName;
    }

    @Override
    public LevelType getLevelType() {
        return LevelType.ENTITY;
    }

    /** Hands the value of the field "attr" back to the level "callerTag" and closes this level. */
    protected void handOnValue(String value) {
        DefaultObservable.getInstance().handleEvent(new ValueChangeEvent(getArguments().getString("callerTag"),
                (AttributeMetaDataParcelable) getArguments().getSerializable("attr"), new AttributeValueStringParcelable(value)));
        closeLevel();
    }
}
