package de.velnerex.crm.core.command;

import java.util.Map;

/**
 * Typed access to the list cache of the retained fragment.
 */
public class SaveListStateParcelableCacheAccessor<T> {

    private final RetainedFragment mRetainedFragment;

    public SaveListStateParcelableCacheAccessor(RetainedFragment retainedFragment) {
        mRetainedFragment = retainedFragment;
    }

    @SuppressWarnings("unchecked")
    public Map<String, T> getCache() {
        return (Map<String, T>) mRetainedFragment.mCache;
    }
}
