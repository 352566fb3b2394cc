/*
 * Resolves entity metadata for the screens. The full list is read once from the entity metadata
 * table and kept under the key "entityMetaData" in the retained fragment's cache. Every other
 * lookup here goes through that list. From one entity's metadata, callers get the mask to build,
 * its icon and the text that names a record. From the whole list, they get the comma-joined ids.
 */
package de.velnerex.crm.core.persistence.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;

import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.command.SaveListStateParcelableCacheAccessor;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.contract.EntityMetadataContract;
import de.velnerex.crm.module.search.parcelable.AttributeContainerParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;
import de.velnerex.crm.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The entities' metadata: from the retained cache, else from SQLite.
 */
public final class EntityMetaDataLogicController {

    public static List<EntityMetaDataParcelable> resolveEntityMetaDataList(RetainedFragment retainedFragment) {
        SaveListStateParcelableCacheAccessor<List<EntityMetaDataParcelable>> accessor = new SaveListStateParcelableCacheAccessor<>(retainedFragment);
        List<EntityMetaDataParcelable> metaData = accessor.getCache().get("entityMetaData");
        // Only a missing cache entry causes a read. Later calls with the same retained fragment
        // get the same list object and do not touch the database.
        if (metaData == null) {
            metaData = DatabaseManager.getInstance().read(EntityMetadataContract.TABLE, null, null, EntityMetaDataParcelable.class);
            accessor.getCache().put("entityMetaData", metaData);
        }
        return metaData;
    }

    /** The ids of the available entities, comma-separated. */
    public static String availableEntities(RetainedFragment retainedFragment) {
        List<String> ids = new ArrayList<>();
        for (EntityMetaDataParcelable metaData : resolveEntityMetaDataList(retainedFragment)) {
            ids.add(metaData.id);
        }
        // For entities "A" and "B" this gives "A,B". With no entities it gives an empty string.
        return TextUtils.join(",", ids);
    }

    /**
     * A linear search by id. It returns the first match, or null when the entity is unknown;
     * resolveIcon turns that null into no icon.
     */
    public static EntityMetaDataParcelable resolveEntityMetaData(RetainedFragment retainedFragment, String entity) {
        for (EntityMetaDataParcelable metaData : resolveEntityMetaDataList(retainedFragment)) {
            // Every stored row must have an id, because it is dereferenced. A null entity just
            // never matches.
            if (metaData.id.equals(entity)) {
                return metaData;
            }
        }
        return null;
    }

    /** The full mask to modify an entry, else the quick mask when the entity has one. */
    public static String resolveMask(boolean modify, EntityMetaDataParcelable metaData) {
        // Worked cases: modify false with quickMask "Q" returns "Q". Modify false with an empty
        // quickMask falls back to mask, as does modify true.
        return modify || Utilities.isEmpty(metaData.quickMask) ? metaData.mask : metaData.quickMask;
    }

    /** The entity's icon from its base64 PNG maskIcon, or null. */
    public static BitmapDrawable resolveIcon(Context context, EntityMetaDataParcelable metaData) {
        if (metaData == null || Utilities.isEmpty(metaData.maskIcon)) {
            return null;
        }
        // BitmapFactory.decodeByteArray returns null for bytes that are not an image, which gives
        // a drawable without a bitmap.
        byte[] png = Base64.decode(metaData.maskIcon, Base64.DEFAULT);
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    /** A record is shown by the value of its entity's first attribute. */
    public static String resolveDisplayText(EntityMetaDataParcelable metaData, AttributeContainerParcelable entry) {
        // The entity must have at least one attribute. The value is looked up by that attribute's
        // id, and String.valueOf turns a missing value into the text "null".
        return String.valueOf(entry.values.get(metaData.attributes.get(0).id));
    }
}
