package de.velnerex.crm.core.persistence.contract;

/**
 * Table ENTITYMETADATA: these columns of EntityMetaDataParcelable, plus the whole row as JSON.
 */
public final class EntityMetadataContract {
    public static final String TABLE = "ENTITYMETADATA";
    public static final String[] columnInfo = {"id", "displayName", "mask", "quickMask", "maskIcon"};
}
