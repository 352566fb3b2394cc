/*
 * Builds the server base URL from the serverName and serverPort default shared preferences, and
 * the infoboard URL by appending infoboard/ to it. Other helpers read the demoMode flag and the
 * offline message resource. Preferences are read again on each call, so a changed setting counts
 * from the next call.
 */
package de.velnerex.crm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import de.velnerex.crm.R;

/**
 * Where the CRM server is. The in-house switch is the system property crm.inhouse.
 */
public final class ConnectionSettings {

    public static boolean isInhouseMode() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; an unset
        // property gives false.
        return Boolean.getBoolean("crm.inhouse");
    }

    public static boolean isDemoMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("demoMode", false);
    }

    public static String getServerUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return "http://" + prefs.getString("serverName", "") + ":" + prefs.getString("serverPort", "") + "/";
    }

    public static String getInfoboardServerUrl(Context context) {
        return getServerUrl(context) + "infoboard/";
    }

    public static String getInfoboardOfflineMessage(Resources resources) {
        return resources.getString(R.string.infoboard_offline_message);
    }
}
