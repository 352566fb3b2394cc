package de.velnerex.crm.module.session.command;

import de.velnerex.crm.core.command.rest.AbstractRestCommand;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;

/**
 * A command of the login chain. Offline it succeeds on what SQLite already holds.
 */
public abstract class AbstractLoginCommand<P> extends AbstractRestCommand<P, String> {

    protected AbstractLoginCommand(String path, RestHttpRequestMethod method, Class<P> resultClass, String fragmentTag) {
        super(path, method, resultClass, fragmentTag);
    }

    @Override
    public boolean executeOfflineRequest() {
        mIsOfflineRequest = true;
        return true;
    }
}
