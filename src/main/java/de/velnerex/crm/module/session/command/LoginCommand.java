/*
 * Logs the user in with the credentials from the login screen, falling back to stored credentials
 * when a field is empty and auto-login is on. beforeCommandCall captures both the resolved and the
 * raw field values before the request; after a successful online call runCommandCall stores the
 * credentials, session token and auto-login flag, and derives a per-user preferences file name.
 * When offline, executeOfflineRequest checks the raw input against the stored credentials and
 * builds a local session result. The UI success and error paths both clear
 * LoginActivity.CONFIG_ACTIVITY, and the error path resets the login view state.
 */
package de.velnerex.crm.module.session.command;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.velnerex.crm.R;
import de.velnerex.crm.core.command.rest.RestHttpRequestMethod;
import de.velnerex.crm.module.session.LoginActivity;
import de.velnerex.crm.module.session.LoginFragment;
import de.velnerex.crm.module.session.parcelable.metadata.SessionParcelable;
import de.velnerex.crm.util.ConnectionSettings;
import de.velnerex.crm.util.Utilities;
import de.velnerex.crm.util.vo.OfflineErrorVO;

import java.util.Locale;

/**
 * logs in the user
 */
public class LoginCommand extends AbstractLoginCommand<SessionParcelable>
{
    /**
     * Username used for the request: the field text, or the stored one when the field is empty and
     * auto-login is on.
     */
    private String mUserName;
    /**
     * Raw username field text, compared against stored data for offline login.
     */
    private String mEnteredUserName;
    private String mPassword;
    /**
     * Raw password field text; unlike mPassword it never takes the stored value.
     */
    private String mEnteredPassword;
    /**
     * Set from the switch only when the network is reachable, so offline it keeps its earlier
     * value.
     */
    private boolean mIsAutoLoginActivated;

    /**
     * Creates a new command to log in
     */
    public LoginCommand(String parentFragmentTag)
    {
        // Uses GET with credentials, and tags the session as a mobile login with a generated
        // device name.
        super("session/v1/session", RestHttpRequestMethod.GET, SessionParcelable.class, parentFragmentTag);

        setUseCredentials(true);
        mQueryParams.put("loginType", "MOBILE");
        mQueryParams.put("deviceName", Utilities.createDeviceName());
    }

    @Override
    protected boolean runCommandCall()
    {
        // The superclass result decides whether anything is stored.
        boolean storeCredentials = super.runCommandCall();

        // Credentials are stored only for an online success; Username comes from the server's
        // shortCut while EnteredUsername keeps what was resolved locally, both lowercased, and
        // AutoLogin is never saved as true in demo mode.
        if (storeCredentials && mReachable)
        {
            // store the username and password
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            sharedPref.edit()
                    .putBoolean("AutoLogin", (!ConnectionSettings.isDemoMode(mContext)) && mIsAutoLoginActivated)
                    .putString("Username", ((SessionParcelable) mResultParcelable).shortCut.toLowerCase(Locale.getDefault()))
                    .putString("EnteredUsername", mUserName.toLowerCase(Locale.getDefault()))
                    .putString("Password", mPassword)
                    .putString("sessionToken", ((SessionParcelable) mResultParcelable).sessionToken)
                    .putBoolean("appIsInLoginMode", true)
                    .apply();
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!ConnectionSettings.isDemoMode(mContext) && storeCredentials)
        {
            String server = defaultSharedPreferences.getString("serverName", "");
            String port = defaultSharedPreferences.getString("serverPort", "");

            // For example user "j.doe", server "host.one" and port "8080" give
            // "j.doe_host.one_8080", which the filter below reduces to "jdoe_hostone_8080".
            String fileName = mUserName + "_" + server + "_" + port;
            defaultSharedPreferences.edit()
                    .putString("preferencesFileName", fileName.replaceAll("[^A-Za-z0-9_ ]", ""))
                    .apply();
        }

        return storeCredentials;
    }

    @Override
    protected String getUsername()
    {
        // Reads the field directly, so the login fragment and its view must exist when this is
        // called.
        String shortCut = ((EditText) getLoginFragment().getView().findViewById(R.id.textview_username)).getText().toString();
        // try auto-login
        if (Utilities.isEmpty(shortCut))
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (sharedPref.getBoolean("AutoLogin", false))
            {
                shortCut = sharedPref.getString("EnteredUsername", "");
            }
        }
        return shortCut;
    }

    @Override
    protected String getPassword()
    {
        String password = ((EditText) getLoginFragment().getView().findViewById(R.id.textview_password)).getText().toString();
        // try auto-login
        if (Utilities.isEmpty(password))
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            if (sharedPref.getBoolean("AutoLogin", false))
            {
                password = sharedPref.getString("Password", "");
            }
        }
        return password;
    }

    /**
     * Succeeds only if the stored username matches the raw entered one, ignoring case, and the
     * passwords match exactly and are not empty; the checks run in that order and the first
     * failure sets the error message.
     */
    @Override
    public boolean executeOfflineRequest()
    {
        // Its return value is ignored, but any error object it sets makes the login below fail.
        super.executeOfflineRequest();
        // create offline-result-parcelable
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String username = sharedPref.getString("EnteredUsername", "");
        String password = sharedPref.getString("Password", "");
        if (!Utilities.isEmpty(username))
        {
            // Compares against the raw field, so an empty field fails as a wrong user even when
            // auto-login would fill it online.
            if (!username.equalsIgnoreCase(mEnteredUserName))
            {
                mOfflineErrorVO = new OfflineErrorVO();
                mOfflineErrorVO.mOfflinErrorMessage = mContext.getString(R.string.loginView_offlineLogin_wrongUser, username);
            }
            else if (!password.equals(mEnteredPassword))
            {
                mOfflineErrorVO = new OfflineErrorVO();
                mOfflineErrorVO.mOfflinErrorMessage = mContext.getString(R.string.loginView_offlineLogin_wrongPassword);
            }
            else if (Utilities.isEmpty(mEnteredPassword))
            {
                mOfflineErrorVO = new OfflineErrorVO();
                mOfflineErrorVO.mOfflinErrorMessage = mContext.getString(R.string.loginView_offlineLogin_noPassword);
            }
        }
        else
        {
            mOfflineErrorVO = new OfflineErrorVO();
            mOfflineErrorVO.mOfflinErrorMessage = mContext.getString(R.string.loginView_offlineLogin_notAvailable);
        }

        if (mOfflineErrorVO == null)
        {
            // offline login is successful
            SessionParcelable offlineLoginData = new SessionParcelable();
            // The offline result takes the device language, the stored username and, as its
            // session token, the stored password.
            offlineLoginData.locale = Locale.getDefault().getLanguage();
            offlineLoginData.sessionToken = password;
            offlineLoginData.shortCut = username;
            mResultParcelable = offlineLoginData;
            logCrashlyticsUserInformation(mContext);
        }
        // Marks the result as offline only on success.
        mIsOfflineRequest = mOfflineErrorVO == null;
        return mOfflineErrorVO == null;
    }

    @Override
    protected boolean handleResultInUI()
    {
        LoginActivity.CONFIG_ACTIVITY = null;
        logCrashlyticsUserInformation(mContext);
        return super.handleResultInUI();
    }

    @Override
    public void handleErrorInUI()
    {
        LoginActivity.CONFIG_ACTIVITY = null;
        // The offline title is added only when the device is offline and an offline error exists.
        if (!Utilities.isReachable(mContext) && mOfflineErrorVO != null)
        {
            mOfflineErrorVO.mOffineErrorTitle = mContext.getString(R.string.loginView_offlineLogin_failed_title);
        }
        super.handleErrorInUI();
        // Returns the login screen to the credentials form, or to the demo form in demo mode,
        // after the error is shown.
        LoginFragment.ViewState viewState = ConnectionSettings.isDemoMode(mContext) ? LoginFragment.ViewState.DEMO_VERSION : LoginFragment.ViewState.CREDENTIALS;
        getLoginFragment().setViewState(viewState);
    }

    @Override
    public void beforeCommandCall()
    {
        super.beforeCommandCall();

        // The auto-login switch is read only when online, so an offline login cannot change the
        // flag.
        if (Utilities.isReachable(mContext))
        {
            mIsAutoLoginActivated = ((SwitchCompat) getLoginFragment().getView().findViewById(R.id.switch_autologin)).isChecked();
        }

        // The resolved values feed the request and storage, while the raw values below feed the
        // offline comparison.
        mUserName = getUsername();
        mPassword = getPassword();
        mEnteredUserName = ((EditText) getLoginFragment().getView().findViewById(R.id.textview_username)).getText().toString();
        mEnteredPassword = ((EditText) getLoginFragment().getView().findViewById(R.id.textview_password)).getText().toString();
    }

    /**
     * retrieves the login-fragment
     */
    public LoginFragment getLoginFragment()
    {
        // Returns null when the retained fragment's target is not the login fragment.
        Fragment f = mRetainedFragment.getTargetFragment();
        if (f instanceof LoginFragment)
        {
            return (LoginFragment) f;
        }
        return null;
    }

    private void logCrashlyticsUserInformation(Context context)
    {
        // The user id is set only when the userLogging preference is on; it joins the server URL
        // and the current username, which is read again from the view.
        if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("userLogging", false))
        {
            FirebaseCrashlytics.getInstance().setUserId(ConnectionSettings.getServerUrl(context) + "_" + getUsername());
        }
    }
}
