/*
 * A text field value; the no-argument constructor leaves value null.
 */
package de.velnerex.crm.module.entity.field.vo;

public class AttributeValueStringParcelable extends AbstractAttributeValueParcelable<String> {

    public AttributeValueStringParcelable() {
    }

    public AttributeValueStringParcelable(String value) {
        this.value = value;
    }
}
