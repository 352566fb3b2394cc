/*
 * Fetches the entity metadata list for the app display and replaces the stored copy with it. The
 * table is emptied and refilled inside one transaction, and the same list is also put in the
 * list-state cache.
 */
package de.velnerex.crm.module.session.command;

import android.database.sqlite.SQLiteDatabase;

import de.velnerex.crm.core.command.SaveListStateParcelableCacheAccessor;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataListParcelable;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads available entity-meta-information from the server.
 */
public class LoadEntityMetaDataCommand extends AbstractLoginCommand<EntityMetaDataListParcelable>
{
    /**
     * Loads entities meta data
     */
    public LoadEntityMetaDataCommand()
    {
        super("metadata/v1/entities", RestHttpRequestMethod.GET, EntityMetaDataListParcelable.class, "");

        Map<String, String> filterParams = new HashMap<>();
        filterParams.put("display", "app");
        // Sent as a matrix parameter named filter holding display=app, not as a query parameter.
        mMatrixParams.put("filter", filterParams);

        mQueryParams.put("client", "ANDROID");
    }

    @Override
    protected void writeToOfflineStorage(String jsonCacheString)
    {
        // With no parsed result nothing is truncated or written, so the previous data stays.
        if (mResultParcelable != null)
        {
            SQLiteDatabase db = DatabaseManager.getInstance().openTransaction();
            // Emptying the table first means it afterwards holds only the entities in the latest
            // response.
            DatabaseManager.getInstance().truncateTable("ENTITYMETADATA", db);
            // The list is cached under "entityMetaData" before the database rows are created.
            new SaveListStateParcelableCacheAccessor<>(mRetainedFragment)
                    .getCache().put("entityMetaData", ((EntityMetaDataListParcelable) mResultParcelable).metaData);

            //parse the results
            for (EntityMetaDataParcelable entityMetaDataParcelable : ((EntityMetaDataListParcelable) mResultParcelable).metaData)
            {
                DatabaseManager.getInstance().create(entityMetaDataParcelable, false);
            }
            DatabaseManager.getInstance().closeTransaction(db);
        }

    }
}
