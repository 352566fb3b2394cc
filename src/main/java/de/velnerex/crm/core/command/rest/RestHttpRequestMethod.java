/*
 * HTTP methods a REST command can use; each name is passed to setRequestMethod.
 */
package de.velnerex.crm.core.command.rest;

public enum RestHttpRequestMethod {
    GET, POST
}
