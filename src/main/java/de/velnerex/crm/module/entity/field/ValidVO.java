/*
 * Two mutable flags: whether a value is valid and user-changed.
 */
package de.velnerex.crm.module.entity.field;

public class ValidVO {
    public boolean mIsValid;
    public boolean mIsUserChange;
}
