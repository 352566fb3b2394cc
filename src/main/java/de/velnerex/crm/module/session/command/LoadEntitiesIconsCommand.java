/*
 * Fetches an icon string per entity from the metadata icons endpoint, limited to the entities
 * currently available, and writes each icon onto the matching entity metadata record. All records
 * are written with one bulk call inside a single transaction.
 */
package de.velnerex.crm.module.session.command;

import android.database.sqlite.SQLiteDatabase;

import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.contract.EntityMetadataContract;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.session.parcelable.metadata.EntityIconsParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * command to load entitiesIcon maps
 */
public class LoadEntitiesIconsCommand extends AbstractLoginCommand<EntityIconsParcelable>
{
    /**
     * Loads entity icons
     */
    public LoadEntitiesIconsCommand()
    {
        super("metadata/v1/entities/icons", RestHttpRequestMethod.GET, EntityIconsParcelable.class, "");
        // The client parameter is fixed at construction; the entities list is added only when the
        // request runs.
        mQueryParams.put("client", "ANDROID");
    }

    /**
     * The entities parameter is computed just before the request, so it reflects the metadata
     * stored at that moment, not when the command was created.
     */
    @Override
    protected void executeRestRequest() throws IOException
    {
        // providing available entities as parameter
        mQueryParams.put("entities", EntityMetaDataLogicController.availableEntities(mRetainedFragment));

        super.executeRestRequest();
    }

    @Override
    protected void writeToOfflineStorage(String jsonCacheString)
    {
        SQLiteDatabase db = DatabaseManager.getInstance().openTransaction();
        try
        {
            //parse the results
            ArrayList<EntityMetaDataParcelable> metaDataList = new ArrayList<>();
            // Icon keys with no resolvable metadata record are dropped rather than creating new
            // rows.
            for (Map.Entry<String, String> entry : ((EntityIconsParcelable) mResultParcelable).icons.entrySet())
            {
                EntityMetaDataParcelable entityMetaDataParcelable = EntityMetaDataLogicController.resolveEntityMetaData(mRetainedFragment, entry.getKey());
                if (entityMetaDataParcelable != null)
                {
                    entityMetaDataParcelable.maskIcon = entry.getValue();
                    metaDataList.add(entityMetaDataParcelable);
                }
            }


            // With no matching entity the bulk write is skipped entirely.
            if (metaDataList.size() > 0)
            {
                DatabaseManager.getInstance().createBulk(db, metaDataList, EntityMetadataContract.columnInfo);
            }
        }
        finally
        {
            // Runs even when parsing or writing throws, so the transaction opened above is always
            // closed.
            DatabaseManager.getInstance().closeTransaction(db);
        }
    }
}
