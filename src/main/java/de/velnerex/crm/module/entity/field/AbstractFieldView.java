package de.velnerex.crm.module.entity.field;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velnerex.crm.R;
import de.velnerex.crm.core.cache.PropertyType;
import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.entity.field.vo.AttributeValueStringParcelable;
import de.velnerex.crm.module.search.parcelable.WorkSpaceTableModelParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;
import de.velnerex.crm.util.Utilities;

/**
 * A mask field: its title (a star when required, then its status) above the view of its value.
 */
public abstract class AbstractFieldView extends LinearLayout implements IFieldView {

    protected AttributeMetaDataParcelable mAttributeProperties;
    protected WorkSpaceTableModelParcelable mWorkSpaceTableModel;
    protected AbstractAttributeValueParcelable mValue;
    private TextView mTitle;

    public AbstractFieldView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void create(AttributeMetaDataParcelable attributeMetaData, WorkSpaceTableModelParcelable workSpaceTableModel) {
        mAttributeProperties = attributeMetaData;
        mWorkSpaceTableModel = workSpaceTableModel;
        mTitle = new TextView(getContext());
        mTitle.setText(attributeMetaData.required ? attributeMetaData.displayName + " *" : attributeMetaData.displayName);
        addView(mTitle);
        createValueView();
    }

    /** Adds the views that show and edit the value. */
    protected abstract void createValueView();

    /** Shows mValue. */
    protected abstract void showValue();

    public void setValue(AbstractAttributeValueParcelable value, FieldChangeReason reason) {
        mValue = value;
        showValue();
        changed(reason);
    }

    /** After a user's change the detail view verifies the field: required and empty is not valid. */
    protected void changed(FieldChangeReason reason) {
        if (reason == FieldChangeReason.USER_CHANGE) {
            ValidVO validVO = new ValidVO();
            validVO.mIsValid = !mAttributeProperties.required || (mValue != null && mValue.value != null && !Utilities.isEmpty(mValue.value.toString()));
            DefaultObservable.getInstance().handleEvent(new VerifyEvent(mWorkSpaceTableModel.fragmentTag, this, validVO, true));
        }
    }

    public AbstractAttributeValueParcelable getValue() {
        return mValue;
    }

    /** The value of a record as the field holds it. */
    public AbstractAttributeValueParcelable toValue(Object entryValue) {
        return new AttributeValueStringParcelable(entryValue == null ? null : entryValue.toString());
    }

    /** The field's value as a record holds it. */
    public Object toEntryValue() {
        return mValue == null ? null : mValue.value;
    }

    public AttributeMetaDataParcelable getAttributeProperties() {
        return mAttributeProperties;
    }

    public boolean isEditable() {
        return !PropertyType.READONLY.get(mWorkSpaceTableModel, mAttributeProperties.id);
    }

    public void setFieldStatusDrawable(ValidVO validVO) {
        mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, !validVO.mIsValid ? R.drawable.ic_field_invalid
                : validVO.mIsUserChange ? R.drawable.ic_field_valid : 0, 0);
    }
}
