/*
 * Robolectric tests of LoginActivity against the server that TestSupport.pointAtServer sets up
 * before each test: online login, a rejected password, a stored auto-login and offline login.
 * Outcomes are read from the default shared preferences, the ENTITYMETADATA table, the dialogs
 * ShadowAlertDialog records, and the next activity intent that Robolectric's shadow records.
 */
package de.velnerex.crm.module.session;

import static de.velnerex.crm.TestSupport.goOffline;
import static de.velnerex.crm.TestSupport.login;
import static de.velnerex.crm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import de.velnerex.crm.R;
import de.velnerex.crm.TestSupport;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.controller.PersistenceLogicController;
import de.velnerex.crm.module.settings.GlobalSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
    }

    /**
     * Waits until LoginActivity has started another activity, then checks that it is
     * CursorMainActivity and that the login screen is finishing. peekNextStartedActivity leaves
     * the intent queued, so the following getNextStartedActivity can take it.
     */
    private static Intent waitForMainScreen(LoginActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CursorMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    /**
     * Polls until any alert dialog has been shown. The offline test resets ShadowAlertDialog
     * before each case, so a dialog from an earlier case is not returned.
     */
    private static AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void onlineLoginStoresSessionAndMetadataAndOpensMainScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Turns the auto-login switch on before logging in, which is why AutoLogin is stored as
        // true afterwards.
        activity.findViewById(R.id.switch_autologin).performClick();
        login(activity, "Anna", "secret");
        waitForMainScreen(activity);

        assertTrue(mPrefs.getBoolean("AutoLogin", false));
        // The name typed as "Anna" is stored lowercased as "anna", while preferencesFileName keeps
        // the typed case plus host and port. With port 8080 it reads "Anna_localhost_8080".
        assertEquals("anna", mPrefs.getString("Username", null));
        assertEquals("anna", mPrefs.getString("EnteredUsername", null));
        assertEquals("secret", mPrefs.getString("Password", null));
        assertFalse(mPrefs.getString("sessionToken", "").isEmpty());
        assertEquals("Anna_localhost_" + TestSupport.sServer.port(), mPrefs.getString("preferencesFileName", null));
        // AppSettings fetched at login carries the server's service address.
        assertTrue(PersistenceLogicController.getString(activity, "AppSettings", "").contains("service@crm.example"));
        try (Cursor rows = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT id, mask, quickMask, maskIcon FROM ENTITYMETADATA ORDER BY id", null)) {
            // ORDER BY id returns ContactPerson before Customer. Both masks and quick masks must
            // contain "tabs", and each row needs a non-empty icon.
            assertEquals(2, rows.getCount());
            for (String entity : new String[]{"ContactPerson", "Customer"}) {
                rows.moveToNext();
                assertEquals(entity, rows.getString(0));
                assertTrue(rows.getString(1).contains("tabs") && rows.getString(2).contains("tabs") && !rows.getString(3).isEmpty());
            }
        }
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndKeepsTheCredentials() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, "anna", "wrong");
        // The server's error text is shown as is. The login button is enabled again, no activity
        // starts and no session token is stored.
        assertEquals("Invalid user or password", shadowOf(waitForDialog()).getMessage());
        assertTrue(activity.findViewById(R.id.button_login).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(mPrefs.getString("sessionToken", null));
        // A menu item created without an id still leads to GlobalSettingsActivity.
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertEquals(GlobalSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAutoLoginStartsByItself() {
        // Credentials are stored before the activity is built, so setup alone starts the login
        // with no click.
        mPrefs.edit().putBoolean("AutoLogin", true).putString("EnteredUsername", "anna").putString("Password", "secret").apply();
        waitForMainScreen(Robolectric.buildActivity(LoginActivity.class).setup().get());
        assertFalse(mPrefs.getString("sessionToken", "").isEmpty());
        assertEquals("anna", mPrefs.getString("EnteredUsername", null));
        assertTrue(mPrefs.getBoolean("AutoLogin", false));
    }

    @Test
    public void offlineLoginChecksTheStoredCredentials() {
        goOffline();
        // Each row holds the stored EnteredUsername, the typed user, the typed password and the
        // expected message. An empty stored name stands for no earlier online login.
        String[][] cases = {{"", "anna", "secret", "Offline login needs one online login first."},
                {"anna", "ben", "pass2", "Offline, only the last user anna can log in."},
                {"anna", "anna", "wrong", "The password does not match the stored one."}};
        for (String[] c : cases) {
            // The stored password is "secret" in every case, so only the third row fails on the
            // password check.
            mPrefs.edit().putString("EnteredUsername", c[0]).putString("Password", "secret").apply();
            ShadowAlertDialog.reset();
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login(activity, c[1], c[2]);
            AlertDialog dialog = waitForDialog();
            assertEquals("Offline login failed", shadowOf(dialog).getTitle());
            assertEquals(c[3], shadowOf(dialog).getMessage());
        }
        // The last case leaves "anna" and "secret" stored, so typing "Anna" and "secret" logs in
        // offline; the name matches regardless of case.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, "Anna", "secret");
        waitForMainScreen(activity);
    }
}
