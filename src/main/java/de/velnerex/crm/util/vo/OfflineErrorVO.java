/*
 * Holds an offline error's message and title as public strings.
 */
package de.velnerex.crm.util.vo;

public class OfflineErrorVO {
    public String mOfflinErrorMessage;
    public String mOffineErrorTitle;
}
