/*
 * A read-only preference whose summary shows the in-house server name and port range through
 * R.string.pref_inhouse_summary. Each setter stores its value and rebuilds the whole summary, so
 * they can be called in either order; until both have run, the other argument is still null.
 */
package de.velnerex.crm.module.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import de.velnerex.crm.R;

/**
 * Shows the fixed in-house server and port instead of editable preferences.
 */
public class CustomTextViewConnectionSettingsInhousePreference extends Preference {

    private String mServerName;
    private String mPortRange;

    public CustomTextViewConnectionSettingsInhousePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
        setSummary(getContext().getString(R.string.pref_inhouse_summary, mServerName, mPortRange));
    }

    public void setPortRange(String portRange) {
        mPortRange = portRange;
        setSummary(getContext().getString(R.string.pref_inhouse_summary, mServerName, mPortRange));
    }
}
