/*
 * Button field that, unlike the others, does not extend AbstractFieldView. The title is set in the
 * constructor and create only wires the click, which posts an EntityBoardEvent with the fragment
 * tag, the current button text and the board ids.
 */
package de.velnerex.crm.module.entity.field;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

import java.util.ArrayList;

/**
 * An Infoboard field: a button that opens the entry's boards.
 */
public class FieldEntityBoardView extends AppCompatButton implements IFieldView {

    private final ArrayList<String> mBoardIds;

    public FieldEntityBoardView(Context context, String title, ArrayList<String> boardIds) {
        super(context);
        setText(title);
        mBoardIds = boardIds;
    }

    @Override
    public void create(AttributeMetaDataParcelable attributeMetaData, WorkSpaceTableModelParcelable workSpaceTableModel) {
        // Until create has run, a click does nothing; the attribute metadata is not used.
        setOnClickListener(v -> DefaultObservable.getInstance().handleEvent(
                new EntityBoardEvent(workSpaceTableModel.fragmentTag, getText().toString(), mBoardIds)));
    }
}
