package de.velnerex.crm.module.session.parcelable.metadata;

/**
 * The type of an attribute; it picks the field view of a mask field of type DEFAULT.
 */
public enum AttributeType {
    TEXT_FIELD, JCHECK_BOX, INTEGER_TEXT_FIELD, LONG_TEXT_FIELD, DECIMAL_FIELD, DATE_TEXT_FIELD, SPLITTED_DATE_TIME_FIELD,
    LOOKUP_FIELD, IMAGE_SELECTION_FIELD, HTML_EDITOR, EDITOR_PANE, PASSWORD_FIELD, URL_FIELD
}
