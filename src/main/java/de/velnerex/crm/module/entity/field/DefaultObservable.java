package de.velnerex.crm.module.entity.field;

import de.velnerex.crm.module.session.LoginStatus;

import java.util.Observable;

/**
 * The app's event bus: every event and every command result is posted here.
 */
public class DefaultObservable extends Observable {

    private static final DefaultObservable INSTANCE = new DefaultObservable();

    public static DefaultObservable getInstance() {
        return INSTANCE;
    }

    public void handleLogin(LoginStatus loginStatus) {
        handleEvent(loginStatus);
    }

    public void handleEvent(Object event) {
        setChanged();
        notifyObservers(event);
    }
}
