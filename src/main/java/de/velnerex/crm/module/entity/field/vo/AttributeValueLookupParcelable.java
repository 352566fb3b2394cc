package de.velnerex.crm.module.entity.field.vo;

/**
 * A lookup value: the pk of the linked record and its display text.
 */
public class AttributeValueLookupParcelable extends AbstractAttributeValueParcelable<String> {
    public String pk;

    public String getPk() {
        return pk;
    }
}
