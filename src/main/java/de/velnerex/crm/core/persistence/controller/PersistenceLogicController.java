/*
 * Every string setting goes through getPreferences. It reads the file name from the default
 * preferences on each call, so changing "preferencesFileName" moves later reads and writes to
 * another private file. An empty name keeps them in the default preferences.
 */
package de.velnerex.crm.core.persistence.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.velnerex.crm.util.Utilities;

/**
 * Per-user settings, kept in the preferences file named by the default preference
 * preferencesFileName (the default preferences until it is set).
 */
public final class PersistenceLogicController {

    private static SharedPreferences getPreferences(Context context) {
        String fileName = PreferenceManager.getDefaultSharedPreferences(context).getString("preferencesFileName", "");
        return Utilities.isEmpty(fileName) ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void persistString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but getString sees the new value at once.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
