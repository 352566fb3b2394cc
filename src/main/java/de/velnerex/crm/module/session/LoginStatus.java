/*
 * A one-value enum; its only login status is LOGIN_UPDATED.
 */
package de.velnerex.crm.module.session;

public enum LoginStatus {
    LOGIN_UPDATED
}
