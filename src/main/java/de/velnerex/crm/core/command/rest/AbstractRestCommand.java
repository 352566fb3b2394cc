/*
 * Sends one request to the CRM server's REST interface and turns the JSON answer into a result
 * object of type P. runCommandCall, run off the UI thread, first checks reachability; offline it
 * hands over to executeOfflineRequest, online it runs executeRestRequest, resolveParcelable and
 * writeToOfflineStorage in that order, all three working on the body kept in mResponse. Subclasses
 * fill mMatrixParams, mQueryParams and, for POST, mPayload before the call, since
 * executeRestRequest reads them when it builds the request. A handled result is posted on the
 * DefaultObservable bus; a failure ends in handleErrorInUI's dialog.
 */
package de.velnerex.crm.core.command.rest;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import de.velnerex.crm.R;
import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.util.ConnectionSettings;
import de.velnerex.crm.util.Utilities;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;
import de.velnerex.crm.util.vo.OfflineErrorVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call of the CRM server's REST interface whose JSON answer is mapped to P and posted on the bus.
 * Without a network it runs executeOfflineRequest instead.
 */
public abstract class AbstractRestCommand<P, S> extends AbstractCommand {

    /**
     * Appended after '?' and joined with '&', in insertion order, with URL-encoded values.
     */
    protected final Map<String, String> mQueryParams = new LinkedHashMap<>();
    /**
     * Each key becomes a path segment after mPath, followed by its own ";key=value" pairs; for
     * example {"entity": {"id": "7"}} turns path "/rest" into ".../rest/entity;id=7".
     */
    protected final Map<String, Map<String, String>> mMatrixParams = new LinkedHashMap<>();
    protected final String mFragmentTag;
    /**
     * Written as the JSON request body, but only for POST.
     */
    protected Object mPayload;
    /**
     * Set by resolveParcelable; handleResultInUI posts it only when it is not null.
     */
    protected Object mResultParcelable;
    protected boolean mReachable;
    protected boolean mIsOfflineRequest;
    /**
     * When set, handleErrorInUI shows its title and message instead of mServerError.
     */
    protected OfflineErrorVO mOfflineErrorVO;

    private final String mPath;
    private final RestHttpRequestMethod mMethod;
    private final Class<P> mResultClass;
    private boolean mUseCredentials;
    /**
     * Body of the last answer with a status below 400.
     */
    private String mResponse;
    /**
     * Text shown by handleErrorInUI when mOfflineErrorVO is null: the error body of the server,
     * another IOException's message or the offline string.
     */
    private String mServerError;

    protected AbstractRestCommand(String path, RestHttpRequestMethod method, Class<P> resultClass, String fragmentTag) {
        mPath = path;
        mMethod = method;
        mResultClass = resultClass;
        mFragmentTag = fragmentTag;
    }

    /** With credentials the call authenticates with user and password, else with the session token. */
    protected void setUseCredentials(boolean useCredentials) {
        mUseCredentials = useCredentials;
    }

    protected String getUsername() {
        // An empty string when no username was stored.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("EnteredUsername", "");
    }

    protected String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("Password", "");
    }

    protected String getMobileServerUrl() {
        return ConnectionSettings.getServerUrl(mContext);
    }

    protected void executeRestRequest() throws IOException {
        StringBuilder url = new StringBuilder(getMobileServerUrl()).append(mPath);
        for (Map.Entry<String, Map<String, String>> segment : mMatrixParams.entrySet()) {
            url.append('/').append(segment.getKey());
            for (Map.Entry<String, String> param : segment.getValue().entrySet()) {
                url.append(';').append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        // The first query parameter starts with '?', each later one with '&'.
        char separator = '?';
        for (Map.Entry<String, String> param : mQueryParams.entrySet()) {
            url.append(separator).append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setRequestMethod(mMethod.name());
        // With credentials the header is "Basic " plus Base64 of "username:password"; otherwise
        // "Bearer " plus the stored session token, or an empty token if none was stored.
        connection.setRequestProperty("Authorization", mUseCredentials
                ? "Basic " + Base64.getEncoder().encodeToString((getUsername() + ":" + getPassword()).getBytes(StandardCharsets.UTF_8))
                : "Bearer " + PreferenceManager.getDefaultSharedPreferences(mContext).getString("sessionToken", ""));
        // GET requests send no body.
        if (mMethod == RestHttpRequestMethod.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(ObjectMapperHelper.INSTANCE.getMappedJson(mPayload).getBytes(StandardCharsets.UTF_8));
            }
        }
        // Sends the request and waits for the status line.
        int status = connection.getResponseCode();
        // Answers below 400 are read from the input stream and others from the error stream, and
        // an error body becomes the IOException message that runCommandCall stores in
        // mServerError.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                throw new IOException(body);
            }
            mResponse = body;
        }
    }

    /**
     * Maps through ObjectMapperHelper into the class given at construction.
     */
    protected void resolveParcelable(String jsonData) {
        mResultParcelable = ObjectMapperHelper.INSTANCE.getMappedParcelable(jsonData, mResultClass);
    }

    /** Stores the answer for offline use; by default nothing is stored. */
    protected void writeToOfflineStorage(String jsonCacheString) {
    }

    @Override
    protected boolean runCommandCall() {
        // Kept in a field so subclasses can check it later.
        mReachable = Utilities.isReachable(mContext);
        if (!mReachable) {
            return executeOfflineRequest();
        }
        try {
            executeRestRequest();
            // Offline storage gets the raw JSON body, not the mapped object.
            resolveParcelable(mResponse);
            writeToOfflineStorage(mResponse);
            return true;
        } catch (IOException e) {
            // Returning false makes the controller call handleErrorInUI on the UI thread instead
            // of going on with the chain.
            mServerError = e.getMessage();
            return false;
        }
    }

    /** Without a network the call fails by default. */
    protected boolean executeOfflineRequest() {
        // Subclasses that can answer from stored data override this.
        mServerError = mContext.getString(R.string.error_offline);
        return false;
    }

    @Override
    protected boolean handleResultInUI() {
        if (mResultParcelable != null) {
            DefaultObservable.getInstance().handleEvent(mResultParcelable);
        }
        // True lets the chain start its next command.
        return true;
    }

    @Override
    protected void handleErrorInUI() {
        // The offline title falls back to the generic error title when it is null.
        boolean offline = mOfflineErrorVO != null;
        new AlertDialog.Builder(mContext)
                .setTitle(offline && mOfflineErrorVO.mOffineErrorTitle != null ? mOfflineErrorVO.mOffineErrorTitle : mContext.getString(R.string.error_title))
                .setMessage(offline ? mOfflineErrorVO.mOfflinErrorMessage : mServerError)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
