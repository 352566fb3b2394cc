package de.velnerex.crm.core.command;

import android.content.Context;

/**
 * A step of a command chain (see CommandLogicController). UI-only commands do their work in
 * handleResultInUI.
 */
public abstract class AbstractCommand {

    protected Context mContext;
    protected RetainedFragment mRetainedFragment;

    /** Runs on the UI thread before runCommandCall. */
    public void beforeCommandCall() {
    }

    /** Runs off the UI thread; false stops the chain with handleErrorInUI. */
    protected boolean runCommandCall() {
        return true;
    }

    /** Runs on the UI thread after a successful call; false stops the chain. */
    protected boolean handleResultInUI() {
        return true;
    }

    protected void handleErrorInUI() {
    }
}
