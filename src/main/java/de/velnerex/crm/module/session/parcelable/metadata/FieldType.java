package de.velnerex.crm.module.session.parcelable.metadata;

/**
 * The type of a mask field; any but DEFAULT picks the field view itself.
 */
public enum FieldType {
    DEFAULT, LOCATION_FIELD, PHONE_FIELD, MAIL_FIELD, URL_FIELD, SIGNATURE_FIELD, SIGNATURE_TIMESTAMP_FIELD
}
