package de.velnerex.crm.module.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import de.velnerex.crm.R;
import de.velnerex.crm.core.persistence.controller.PersistenceLogicController;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.session.LoginStatus;
import de.velnerex.crm.module.session.parcelable.metadata.AppSettingsParcelable;
import de.velnerex.crm.module.view.preferences.CustomTextViewConnectionSettingsInhousePreference;
import de.velnerex.crm.module.view.preferences.CustomTextViewVersionPreference;
import de.velnerex.crm.util.ConnectionSettings;
import de.velnerex.crm.util.Utilities;
import de.velnerex.crm.util.parcelable.ObjectMapperHelper;

import java.util.List;
import java.util.Map;

/**
 * Global settings screen. Screens that are not extra-large get one pane built in onPostCreate;
 * extra-large screens get headers plus one fragment per section.
 */
public class GlobalSettingsActivity extends AppCompatPreferenceActivity {

    public static final String CONNECTION_SETTINGS_INHOUSE = "connectionSettingsInhouse";

    public static final String CONNECTION_SETTINGS_SERVER_NAME = "serverName";
    public static final String CONNECTION_SETTINGS_PORT_RANGE = "serverPort";
    public static final String CONNECTION_SETTINGS_BCC_IMPORTER_ADDRESS = "bccImporterAddress";
    public static final String USER_LOGGING = "userLogging";
    public static final String VERSION_INFORMATION = "versionInformation";
    
    
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            if (preference instanceof SwitchPreference) {

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true accepts every change, so the preference stores the new value.
            return true;
        }
    };
    
    public static final String PREF_HEADER_CONNECTION_SETTINGS_INHOUSE = "pref_header_connection_settings_inhouse";
    public static final String PREF_HEADER_CONNECTION_SETTINGS = "pref_header_connection_settings";
    public static final String PREF_HEADER_MAIL_SENDING = "pref_header_mail_sending_settings";
    public static final String PREF_HEADER_LOGGING = "pref_header_logging_settings";
    public static final String PREF_HEADER_VERSION_INFORMATION = "pref_header_version_info";


    /**
     * Masks out the size bits of screenLayout, so the comparison matches extra-large screens and
     * any larger size class.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
    /**
     * Attaches the shared listener and calls it once so the summary matches the stored value
     * before any edit. Switches read a boolean defaulting to true; other preferences read a string
     * defaulting to empty.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        if (preference instanceof SwitchPreference){
            // Trigger the listener immediately with the preference's
            // current value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(
                    preference,
                    PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                            .getBoolean(preference.getKey(), true));
        } else {
            // Trigger the listener immediately with the preference's
            // current value.
            sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                    PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like Back rather than opening a parent activity.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // In multi-pane mode this returns at once and the headers from onBuildHeaders are used
        // instead.
        setupSimplePreferencesScreen();
    }

    /**
     * Shows the simplified settings UI if the device configuration dictates
     * that a simplified, single-pane UI should be shown.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void setupSimplePreferencesScreen() {
        if (!isSimplePreferences(this)) {
            return;
        }

        // In inhouse mode the connection section is a custom preference with fixed values instead
        // of editable server name and port.
        if (ConnectionSettings.isInhouseMode()) {
            // Add 'connection settings inhouse' preferences
            addPreferencesFromResource(R.xml.pref_connection_settings_inhouse);

            // The cast assumes the inhouse XML defines this key as that custom preference type.
            CustomTextViewConnectionSettingsInhousePreference customConnectionSettingsPref = (CustomTextViewConnectionSettingsInhousePreference) findPreference(CONNECTION_SETTINGS_INHOUSE);
            initConnectionSettingsInhousePref(customConnectionSettingsPref, getBaseContext());
        } else {
            // Add 'connection settings' preferences
            addPreferencesFromResource(R.xml.pref_connection_settings);

            // Bind the summaries of the preferences to their values. When their
            // values change, their summaries are updated to reflect the new value.
            bindPreferenceSummaryToValue(findPreference(CONNECTION_SETTINGS_SERVER_NAME));
            bindPreferenceSummaryToValue(findPreference(CONNECTION_SETTINGS_PORT_RANGE));
        }

        // Add 'mail sending' preferences
        addPreferencesFromResource(R.xml.pref_mail_sending);
        // Bind the summary of the preference to its value. When the value
        // changes, it is persisted and the summary is updated.
        Preference pref = findPreference(CONNECTION_SETTINGS_BCC_IMPORTER_ADDRESS);
        bindMailPreferenceSummaryToValue(pref);
        // Runs after binding, so the resolved address replaces the summary taken from the raw
        // stored value.
        initMailPref(getBaseContext(), pref);
        
        // Add 'logging' preferences
        addPreferencesFromResource(R.xml.pref_logging_setting);
        SwitchPreference switchPref = (SwitchPreference) findPreference(USER_LOGGING);
        bindPreferenceSummaryToValue(switchPref);
        // The checked state is set here from USER_LOGGING, defaulting to false when unset.
        initLoggingPref(switchPref ,getBaseContext());

        // Add 'version info' preferences
        addPreferencesFromResource(R.xml.pref_version_info);
        CustomTextViewVersionPreference customVersionPref = (CustomTextViewVersionPreference) findPreference(VERSION_INFORMATION);
        initVersionPref(customVersionPref, getBaseContext());
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is
     * true when the device doesn't have an extra-large screen. In this case, a
     * single-pane "simplified" settings UI should be shown.
     */
    private static boolean isSimplePreferences(Context context) {
        // Must stay the inverse of onIsMultiPane so that exactly one of the two layouts is built.
        return !isXLargeTablet(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setupActionBar();
    }
    
    /**
     * Set up the support action bar, if it is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Must stay the inverse of isSimplePreferences. Otherwise both the headers and the
        // single-pane screen would appear, or neither would.
        return isXLargeTablet(this);
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<Header> target) {
        // Headers load only in multi-pane mode. In single-pane mode the list stays empty and
        // setupSimplePreferencesScreen fills the screen.
        if (!isSimplePreferences(this)) {
            loadHeadersFromResource(R.xml.pref_headers_global_settings, target);
        }
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    protected boolean isValidFragment(String fragmentName) {
        // Only these class names may be opened as fragments. A new section fragment must be added
        // here or it will be refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || ConnectionSettingsPreferenceFragment.class.getName().equals(fragmentName)
                || MailSendingPreferenceFragment.class.getName().equals(fragmentName)
                || LoggingPreferenceFragment.class.getName().equals(fragmentName)
                || VersionInfoPreferenceFragment.class.getName().equals(fragmentName);
    }


    /**
     * This fragment shows connection settings preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ConnectionSettingsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

            // Add 'connection settings' preferences, and a corresponding header.
            if (ConnectionSettings.isInhouseMode()) {
                // Add 'connection settings inhouse' preferences
                addPreferencesFromResource(R.xml.pref_connection_settings_inhouse);
                // The cast and setTitle assume the XML defines a PreferenceCategory under this
                // key; a renamed key makes findPreference return null and this throws.
                PreferenceCategory fakeHeader = (PreferenceCategory) findPreference(PREF_HEADER_CONNECTION_SETTINGS_INHOUSE);
                fakeHeader.setTitle("");
                CustomTextViewConnectionSettingsInhousePreference customConnectionSettingsPref = (CustomTextViewConnectionSettingsInhousePreference) findPreference(CONNECTION_SETTINGS_INHOUSE);
                initConnectionSettingsInhousePref(customConnectionSettingsPref, getActivity().getBaseContext());
            } else {
                // Add 'connection settings' preferences
                addPreferencesFromResource(R.xml.pref_connection_settings);
                PreferenceCategory fakeHeader = (PreferenceCategory) findPreference(PREF_HEADER_CONNECTION_SETTINGS);
                fakeHeader.setTitle("");
                // Bind the summaries of the preferences to their values. When their
                // values change, their summaries are updated to reflect the new value.
                bindPreferenceSummaryToValue(findPreference(CONNECTION_SETTINGS_SERVER_NAME));
                bindPreferenceSummaryToValue(findPreference(CONNECTION_SETTINGS_PORT_RANGE));
            }
        }
    }

    /**
     * This fragment shows 'mail sending' preference only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MailSendingPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

            // Add 'mail sending' preferences, and a corresponding header.
            addPreferencesFromResource(R.xml.pref_mail_sending);
            PreferenceCategory fakeHeader = (PreferenceCategory) findPreference(PREF_HEADER_MAIL_SENDING);
            fakeHeader.setTitle("");
            // Bind the summary of the preference to its value. When the value
            // changes, it is persisted and the summary is updated.
            Preference bccImporterPref = findPreference(CONNECTION_SETTINGS_BCC_IMPORTER_ADDRESS);
            // From here on, edits are written to "serviceRequestMail", the key initMailPref ranks
            // above the server recipient.
            bindMailPreferenceSummaryToValue(bccImporterPref);
            // Runs after binding, so the resolved address replaces the summary taken from the raw
            // stored value.
            initMailPref(getActivity().getBaseContext(), bccImporterPref);
        }
    }

    /**
     * This fragment shows 'logging' preference only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class LoggingPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

            // Add 'logging' preferences, and a corresponding header.
            addPreferencesFromResource(R.xml.pref_logging_setting);
            PreferenceCategory fakeHeader = (PreferenceCategory) findPreference(PREF_HEADER_LOGGING);
            fakeHeader.setTitle("");
            // Bind the logging switch and set its stored state.
            SwitchPreference loggingPref = (SwitchPreference) findPreference(USER_LOGGING);
            bindPreferenceSummaryToValue(loggingPref);
            initLoggingPref(loggingPref, getActivity().getBaseContext());
        }
    }

    /**
     * This fragment shows 'version info' preference only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class VersionInfoPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);

            // Add 'version info' preferences, and a corresponding header.
            addPreferencesFromResource(R.xml.pref_version_info);
            PreferenceCategory fakeHeader = (PreferenceCategory) findPreference(PREF_HEADER_VERSION_INFORMATION);
            fakeHeader.setTitle("");
            CustomTextViewVersionPreference customVersionPref = (CustomTextViewVersionPreference) findPreference(VERSION_INFORMATION);
            initVersionPref(customVersionPref, getActivity().getBaseContext());
        }
    }

    public static void initConnectionSettingsInhousePref(
            CustomTextViewConnectionSettingsInhousePreference pref,
            Context ctx) {
        
        // Inhouse mode shows fixed connection values, not stored ones; ctx is not used.
        pref.setServerName("https://inhouse.company.example:18443/");
        pref.setPortRange("10");
    }

    /**
     * Only sets the summary and persists nothing. Precedence: a non-empty stored
     * serviceRequestMail, then the server's serviceRequestRecipient from stored AppSettings, then
     * the built-in default.
     */
    private static void initMailPref(Context baseContext, Preference bccImporterPref) {
        String bccMail = "bcc_mailImport@company.example";
        // AppSettings is stored as JSON. When it is missing or empty, no mapping happens and
        // appSettings stays null.
        String appSettingsStr = PersistenceLogicController.getString(baseContext, "AppSettings", "");

        AppSettingsParcelable appSettings = null;

        if (!Utilities.isEmpty(appSettingsStr)) {
            appSettings = ObjectMapperHelper.INSTANCE.getMappedParcelable(appSettingsStr, AppSettingsParcelable.class);
        }
        String serviceRequestMailAddress = PersistenceLogicController.getString(baseContext, "serviceRequestMail", "");

        // Without a locally set address, the server's recipient is used; a locally set address takes precedence
        if (appSettings != null && !appSettings.serviceRequestRecipient.isEmpty() && serviceRequestMailAddress.isEmpty()) {
            bccMail = appSettings.serviceRequestRecipient;
        } else if (!serviceRequestMailAddress.isEmpty()) {
            bccMail = serviceRequestMailAddress;
        } // else -> No settings, therefore use default

        bccImporterPref.setSummary(bccMail);
    }

    /**
     * Binds the mail preference so that a new value is persisted and shown
     * as its summary.
     */
    private static void bindMailPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Each accepted edit is persisted under serviceRequestMail, which initMailPref
                // gives highest precedence.
                String stringValue = value.toString();

                PersistenceLogicController.persistString(preference.getContext(), "serviceRequestMail", stringValue);
                
                // Set the summary to the value's simple string representation.
                preference.setSummary(stringValue);
                return true;
            }
        });

        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PersistenceLogicController.getString(preference.getContext(), "serviceRequestMail", ""));
    }

    public static void initLoggingPref(SwitchPreference pref, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        pref.setChecked(sharedPreferences.getBoolean(USER_LOGGING, false));
    }

    public static void initVersionPref(CustomTextViewVersionPreference pref, Context baseContext) {
        String serverVersion = "";
        // Uses stored AppSettings when present; otherwise a separately stored serverVersion
        // string; otherwise empty.
        String appSettingsStr = PersistenceLogicController.getString(baseContext, "AppSettings", "");

        if (!Utilities.isEmpty(appSettingsStr)) {
            serverVersion = getServerVersionInfo(ObjectMapperHelper.INSTANCE.getMappedParcelable(appSettingsStr, AppSettingsParcelable.class).versionInfo);
        } else {
            serverVersion = PersistenceLogicController.getString(baseContext, "serverVersion", "");
        }

        pref.setServerVersion(serverVersion);

        try {
            // Flag 0 requests no extra package details, since only versionName is needed.
            PackageInfo packInfo = baseContext.getPackageManager().getPackageInfo(baseContext.getPackageName(), 0);
            pref.setAppVerion(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the app version stays unset, but the server version was already applied.
            Log.e(GlobalSettingsActivity.class.getName(), "Error while resolving PackageManager!", e);
        }
    }

    /**
     * Builds "productName mainRelease.serviceRelease.subRelease", for example "CRM 5.2.1" from
     * values CRM, 5, 2 and 1. A missing key appears as the text null.
     */
    public static String getServerVersionInfo(Map versionInfo) {
        return versionInfo.get("productName") + " " + versionInfo.get("mainRelease") +
                "." + versionInfo.get("serviceRelease") + "." + versionInfo.get("subRelease");
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether or not any setting changed, so observers always receive
        // LOGIN_UPDATED.
        super.onDestroy();

        // Notify observers that the login settings may have been updated
        DefaultObservable.getInstance().handleLogin(LoginStatus.LOGIN_UPDATED);
    }
}
