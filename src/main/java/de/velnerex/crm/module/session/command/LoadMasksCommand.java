/*
 * Fetches the app masks and quick masks per entity, limited to the available entities, and stores
 * each as a JSON string on that entity's metadata record. The response is mapped to
 * MasksParcelable, then the updated records are written with one bulk call inside a single
 * transaction.
 */
package de.velnerex.crm.module.session.command;

import android.database.sqlite.SQLiteDatabase;

import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.contract.EntityMetadataContract;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.session.parcelable.mask.AppMaskParcelable;
import de.velnerex.crm.module.session.parcelable.mask.MasksParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * command to load masks map
 */
public class LoadMasksCommand extends AbstractLoginCommand<MasksParcelable>
{
    /**
     * Loads the app masks
     */
    public LoadMasksCommand()
    {
        super("metadata/v1/masks/app", RestHttpRequestMethod.GET, MasksParcelable.class, "");
        mQueryParams.put("client", "ANDROID");
    }

    /**
     * The entities parameter is added at execution time so it matches the metadata stored when the
     * request runs.
     */
    @Override
    protected void executeRestRequest() throws IOException
    {
        // providing available entities as parameter
        mQueryParams.put("entities", EntityMetaDataLogicController.availableEntities(mRetainedFragment));

        super.executeRestRequest();
    }

    @Override
    protected void resolveParcelable(String jsonData)
    {
        // Mapping uses the shared ObjectMapperHelper instead of the default parsing, so the nested
        // mask objects are built as AppMaskParcelable.
        mResultParcelable = ObjectMapperHelper.INSTANCE.getMappedParcelable(jsonData,
                MasksParcelable.class);
    }

    @Override
    protected void writeToOfflineStorage(String jsonCacheString)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openTransaction();
        try
        {
            //parse the results
            ArrayList<EntityMetaDataParcelable> metaDataList = new ArrayList<>();
            // Only keys of the masks map are visited; an entity that appears only in quickMasks is
            // not updated.
            for (String entity : ((MasksParcelable) mResultParcelable).masks.keySet())
            {
                EntityMetaDataParcelable entityMetaDataParcelable = EntityMetaDataLogicController.resolveEntityMetaData(mRetainedFragment, entity);
                AppMaskParcelable mask = ((MasksParcelable) mResultParcelable).masks.get(entity);
                // The mask object is serialized back to JSON so the metadata record holds it as a
                // string.
                if (entityMetaDataParcelable != null && mask != null)
                {
                    entityMetaDataParcelable.mask = ObjectMapperHelper.INSTANCE.getMappedJson(mask);
                }
                AppMaskParcelable quickmask = ((MasksParcelable) mResultParcelable).quickMasks.get(entity);
                if (entityMetaDataParcelable != null && quickmask != null)
                {
                    entityMetaDataParcelable.quickMask = ObjectMapperHelper.INSTANCE.getMappedJson(quickmask);
                }
                // A resolved record is written even if it received neither mask, which rewrites it
                // unchanged.
                if (entityMetaDataParcelable != null)
                {
                    metaDataList.add(entityMetaDataParcelable);
                }
            }


            // With no resolvable entity the bulk write is skipped.
            if (metaDataList.size() > 0)
            {
                DatabaseManager.getInstance().createBulk(db, metaDataList, EntityMetadataContract.columnInfo);
            }
        }
        finally
        {
            // Closes the transaction even if mapping or writing throws.
            DatabaseManager.getInstance().closeTransaction(db);
        }
    }
}
