package de.velnerex.crm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.CrmServer;

/** The server stand-in for all tests, and what the tests do as a user. */
public final class TestSupport {

    public static CrmServer sServer;

    /** Starts the stand-in once and points the settings at it. */
    public static void pointAtServer() throws IOException {
        if (sServer == null) {
            sServer = CrmServer.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("serverName", "localhost").putString("serverPort", String.valueOf(sServer.port())).apply();
    }

    public static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the UI thread until the condition holds, while commands run in the background. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void login(FragmentActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.textview_username)).setText(user);
        ((EditText) activity.findViewById(R.id.textview_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }
}
