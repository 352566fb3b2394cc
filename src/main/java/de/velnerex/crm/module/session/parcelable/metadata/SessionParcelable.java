/*
 * Holds a session's shortCut, session token and locale as plain strings.
 */
package de.velnerex.crm.module.session.parcelable.metadata;

public class SessionParcelable {
    public String shortCut;
    public String sessionToken;
    public String locale;
}
