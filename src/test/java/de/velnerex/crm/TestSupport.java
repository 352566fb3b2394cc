/*
 * Drives tests as a user would: start the CrmServer once, point the preferences at it, type
 * credentials, click, and pump the Robolectric main looper until the expected views appear.
 * Navigation helpers read the main screen's retained fragment, its level containers and their
 * levels, so callers can reach the current list or detail view. Call pointAtServer before building
 * activities, because it clears bus observers and writes the server preferences that activities
 * read. Every helper that waits goes through waitFor, which fails the test after the timeout.
 */
package de.velnerex.crm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import android.view.MenuItem;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.core.level.CursorMainFragment;
import de.velnerex.crm.module.entity.DetailViewLevelFragment;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.session.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** The server stand-in for all tests, and what the tests do as a user. */
public final class TestSupport {

    /**
     * Created lazily in pointAtServer and kept for the whole test run; its port() is what the
     * settings point at.
     */
    public static CrmServer sServer;

    /** Starts the stand-in once and points the settings at it; the bus forgets the observers of earlier tests. */
    public static void pointAtServer() throws IOException {
        // Clearing the event bus first drops observers registered by fragments of earlier tests,
        // which would otherwise still receive events.
        DefaultObservable.getInstance().deleteObservers();
        if (sServer == null) {
            sServer = CrmServer.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverName", "localhost").putString("serverPort", String.valueOf(sServer.port())).apply();
    }

    public static void goOffline() {
        // With no active network, Utilities.isReachable returns false, because it needs a
        // non-null, connected NetworkInfo.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the UI thread until the condition holds, while commands run in the background. */
    public static void waitFor(BooleanSupplier condition) {
        // The timeout defaults to 20000 ms and can be changed with the system property wait.
        long end = System.currentTimeMillis() + Long.getLong("wait", 20000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs UI work posted by background commands; the short sleep gives those
            // threads time to post it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs the work the condition's change left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void login(FragmentActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.textview_username)).setText(user);
        ((EditText) activity.findViewById(R.id.textview_password)).setText(password);
        // The click only starts the login; callers wait for its result themselves.
        activity.findViewById(R.id.button_login).performClick();
    }

    /** Logs in as anna and opens the main screen the login opens. */
    public static CursorMainActivity loginToMainScreen() throws IOException {
        pointAtServer();
        // setup() takes the activity through create, start and resume, so its views exist.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(activity, "anna", "secret");
        // The login is done once the activity asks to start another one; peeking leaves that
        // intent for the next line.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The recorded intent builds the main screen as the app would have started it.
        return Robolectric.buildActivity(CursorMainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    public static CursorMainFragment mainFragment(CursorMainActivity activity) {
        // The retained fragment tagged RETAINED_FRAGMENT_MAIN points to the current main fragment
        // as its target.
        return (CursorMainFragment) activity.getSupportFragmentManager().findFragmentByTag("RETAINED_FRAGMENT_MAIN").getTargetFragment();
    }

    /** The levels of the main screen's last container. */
    public static List<AbstractLevelFragment> levels(CursorMainActivity activity) {
        List<?> containers = mainFragment(activity).mLevelContainerPagerAdapter.mFragments;
        // containers only supplies the last index; with 2 containers, index 1 is used.
        return mainFragment(activity).mLevelContainerPagerAdapter.mFragments.get(containers.size() - 1).mLevelPagerAdapter.mFragments;
    }

    /** Chooses the entity in the main screen's menu and waits for its record list. */
    public static ListView openRecordList(CursorMainActivity activity, String entityTitle) {
        // RoboMenu lets the test fill the options menu without a toolbar; every item with a
        // matching title is selected.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(entityTitle)) {
                activity.onOptionsItemSelected(item);
            }
        }
        // Choosing an entity adds a second container, whose first level is a ListView that must
        // already have rows.
        waitFor(() -> mainFragment(activity).mLevelContainerPagerAdapter.mFragments.size() == 2
                && levels(activity).get(0).getView() != null && ((ListView) levels(activity).get(0).getView()).getCount() > 0);
        return (ListView) levels(activity).get(0).getView();
    }

    /** Opens the record at the position of the entity's record list and waits for its values. */
    public static DetailViewLevelFragment openRecord(CursorMainActivity activity, String entityTitle, int position) {
        ListView list = openRecordList(activity, entityTitle);
        list.performItemClick(null, position, 0);
        // The detail view arrives as the second level of the same container.
        waitFor(() -> levels(activity).size() == 2 && levels(activity).get(1).getView() != null);
        DetailViewLevelFragment detail = (DetailViewLevelFragment) levels(activity).get(1);
        // Values are in once the workspace's current entry has the same pk as the entry the table
        // model resolved.
        waitFor(() -> detail.getWorkSpace().mCurrentEntry.pk.equals(detail.mWorkSpaceTableModel.mContextWorkSpaceResolver.mCurrentEntry.pk));
        return detail;
    }
}
