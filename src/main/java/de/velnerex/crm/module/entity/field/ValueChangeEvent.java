package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.entity.field.vo.AbstractAttributeValueParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.AttributeMetaDataParcelable;

/**
 * A level opened by a field hands the field's new value back to the level with the source tag.
 */
public class ValueChangeEvent {
    private final String mSourceTag;
    private final AttributeMetaDataParcelable mAttributeMetaData;
    private final AbstractAttributeValueParcelable mValue;

    public ValueChangeEvent(String sourceTag, AttributeMetaDataParcelable attributeMetaData, AbstractAttributeValueParcelable value) {
        mSourceTag = sourceTag;
        mAttributeMetaData = attributeMetaData;
        mValue = value;
    }

    public String getSourceTag() {
        return mSourceTag;
    }

    public AttributeMetaDataParcelable getAttributeMetaData() {
        return mAttributeMetaData;
    }

    public AbstractAttributeValueParcelable getValue() {
        return mValue;
    }
}
