/*
 * Tells where a field value came from; only USER_CHANGE triggers verification in
 * AbstractFieldView.changed.
 */
package de.velnerex.crm.module.entity.field;

public enum FieldChangeReason {
    USER_CHANGE, PROGRAMMATIC_CHANGE
}
