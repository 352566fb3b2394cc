/*
 * Finds the subclass's web view once the activity exists and passes the reachability result to
 * handleWebView. Each subclass decides what to load.
 */
package de.velnerex.crm.module.entity;

import android.os.Bundle;
import android.webkit.WebView;

import de.velnerex.crm.core.level.AbstractFabLevelFragment;
import de.velnerex.crm.util.Utilities;

/**
 * A level that shows a page in a web view; offline, handleWebView gets true.
 */
public abstract class AbstractWebViewLevelFragment extends AbstractFabLevelFragment {

    protected WebView mWebView;
    protected String mWebViewUrl;

    protected abstract void handleWebView(boolean refreshView);

    public abstract int getWebViewResourceID();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This lookup must come before handleWebView, which uses mWebView.
        mWebView = getView().findViewById(getWebViewResourceID());
        handleWebView(!Utilities.isReachable(requireContext()));
    }
}
