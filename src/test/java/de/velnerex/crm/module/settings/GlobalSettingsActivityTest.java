/*
 * Robolectric tests of GlobalSettingsActivity: editing preferences through their dialogs,
 * summaries built from stored values and from the AppSettings JSON, the home button posting
 * LOGIN_UPDATED to DefaultObservable, header navigation on a tablet, and the inhouse mode chosen
 * by a system property. open builds and resumes a fresh activity each time, so reopening shows
 * only what was stored in the shared preferences.
 */
package de.velnerex.crm.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListAdapter;

import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.session.LoginStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalSettingsActivityTest {

    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static GlobalSettingsActivity open() {
        return Robolectric.buildActivity(GlobalSettingsActivity.class).setup().get();
    }

    /** Types the value into the preference's dialog and presses OK, as a user does. */
    private static void edit(GlobalSettingsActivity activity, String key, String value) {
        EditTextPreference pref = (EditTextPreference) activity.findPreference(key);
        // The root adapter lists the screen's preferences in order. Clicking the position where
        // the preference appears makes the screen open its dialog the way a tap would; the value
        // is only typed into the edit field after that.
        ListAdapter adapter = activity.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                activity.getPreferenceScreen().onItemClick(null, null, i, 0);
            }
        }
        pref.getEditText().setText(value);
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneScreenEditsStoresAndShowsSettings() {
        // Stored before opening so the logging switch starts checked.
        mPrefs.edit().putBoolean("userLogging", true).apply();
        GlobalSettingsActivity activity = open();
        assertNotNull(activity.getSupportActionBar());
        for (String key : new String[]{"pref_header_connection_settings", "pref_header_mail_sending_settings", "pref_header_logging_settings", "pref_header_version_info"}) {
            assertNotNull(key, activity.findPreference(key));
        }
        edit(activity, "serverName", "crm.example");
        edit(activity, "serverPort", "8443");
        assertEquals("crm.example", activity.findPreference("serverName").getSummary());
        assertEquals("8443", activity.findPreference("serverPort").getSummary());
        assertEquals("crm.example", mPrefs.getString("serverName", null));
        assertEquals("8443", mPrefs.getString("serverPort", null));
        // With no AppSettings stored, the bcc summary shows a default address.
        assertEquals("bcc_mailImport@company.example", activity.findPreference("bccImporterAddress").getSummary());
        assertTrue(((SwitchPreference) activity.findPreference("userLogging")).isChecked());

        // The AppSettings JSON supplies the service recipient and the version info. The summary
        // joins productName and the three release numbers, so 5, 2 and 1 read "CRM Server 5.2.1",
        // and the app version follows on its own line.
        mPrefs.edit().putString("AppSettings", "{\"serviceRequestRecipient\":\"service@crm.example\",\"versionInfo\":"
                + "{\"productName\":\"CRM Server\",\"mainRelease\":5,\"serviceRelease\":2,\"subRelease\":1}}")
                .putBoolean("userLogging", false).apply();
        activity = open();
        assertEquals("service@crm.example", activity.findPreference("bccImporterAddress").getSummary());
        assertEquals("Server: CRM Server 5.2.1\nApp: 1.0", activity.findPreference("versionInformation").getSummary());
        assertTrue(!((SwitchPreference) activity.findPreference("userLogging")).isChecked());
        edit(activity, "bccImporterAddress", "me@crm.example");
        // A newly opened activity shows the edited address rather than the one from AppSettings,
        // so the edit was stored.
        assertEquals("me@crm.example", open().findPreference("bccImporterAddress").getSummary());

        List<Object> events = new ArrayList<>();
        // DefaultObservable is a shared instance, so the observer is removed at the end to keep
        // its events out of other tests.
        DefaultObservable.getInstance().addObserver((o, event) -> events.add(event));
        ActivityController<GlobalSettingsActivity> controller = Robolectric.buildActivity(GlobalSettingsActivity.class).setup();
        // The home item is handled and finishes the activity. Events are checked only after pause,
        // stop and destroy, and the list must hold exactly one LOGIN_UPDATED.
        assertTrue(controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of(LoginStatus.LOGIN_UPDATED), events);
        DefaultObservable.getInstance().deleteObservers();
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletScreenOpensEachSectionFromItsHeader() {
        GlobalSettingsActivity activity = open();
        // On an xlarge screen the list shows four headers, and keys[i] is a preference expected in
        // the fragment of header i.
        assertEquals(4, activity.getListAdapter().getCount());
        String[] keys = {"serverName", "bccImporterAddress", "userLogging", "versionInformation"};
        for (int i = 0; i < 4; i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) activity.getListAdapter().getItem(i);
            // Each header's fragment class must be accepted by isValidFragment before
            // switchToHeader is called.
            assertTrue(activity.isValidFragment(header.fragment));
            activity.switchToHeader(header);
            // Running the pending transactions attaches the header's fragment so its preferences
            // can be found.
            activity.getFragmentManager().executePendingTransactions();
            Preference pref = null;
            // The shown fragment is picked out by matching its class name to header.fragment.
            for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment.getClass().getName().equals(header.fragment)) {
                    pref = ((PreferenceFragment) fragment).findPreference(keys[i]);
                }
            }
            assertNotNull(header.fragment, pref);
            if (i == 1) {
                assertEquals("bcc_mailImport@company.example", pref.getSummary());
            }
        }
    }

    @Test
    public void inhouseModeShowsTheFixedServer() {
        // The property is set before opening so the activity sees it at creation, and cleared in
        // finally so later tests run in normal mode. In this mode serverName is absent and the
        // fixed address with its port line is shown instead.
        System.setProperty("crm.inhouse", "true");
        try {
            GlobalSettingsActivity activity = open();
            assertNull(activity.findPreference("serverName"));
            assertEquals("https://inhouse.company.example:18443/\nPort 10", activity.findPreference("connectionSettingsInhouse").getSummary());
        } finally {
            System.clearProperty("crm.inhouse");
        }
    }
}
