package de.velnerex.crm.module.entity.field.vo;

import java.io.Serializable;

/**
 * The value of a field.
 */
public abstract class AbstractAttributeValueParcelable<T> implements Serializable {
    public T value;
}
