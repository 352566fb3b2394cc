/*
 * Jackson fills these public fields; the recipient defaults to an empty string.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

import java.util.Map;

/**
 * The server's app settings.
 */
public class AppSettingsParcelable {
    public String serviceRequestRecipient = "";
    public Map<String, Object> versionInfo;
}
