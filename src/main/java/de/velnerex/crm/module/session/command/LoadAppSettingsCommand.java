/*
 * A login-chain command that GETs settings/v1/app into AppSettingsParcelable; offline it inherits
 * success without a request.
 */
package de.velnerex.crm.module.session.command;

import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.core.persistence.controller.PersistenceLogicController;
import de.velnerex.crm.module.session.parcelable.metadata.AppSettingsParcelable;

/**
 * Loads the server's app settings and stores them under AppSettings for the settings screen.
 */
public class LoadAppSettingsCommand extends AbstractLoginCommand<AppSettingsParcelable> {

    public LoadAppSettingsCommand() {
        // An empty fragment tag is passed on to the base command.
        super("settings/v1/app", RestHttpRequestMethod.GET, AppSettingsParcelable.class, "");
    }

    @Override
    protected void writeToOfflineStorage(String jsonCacheString) {
        // The raw JSON cache string is stored, not the mapped object.
        PersistenceLogicController.persistString(mContext, "AppSettings", jsonCacheString);
    }
}
