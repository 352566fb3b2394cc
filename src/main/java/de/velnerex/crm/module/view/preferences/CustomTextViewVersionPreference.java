/*
 * A read-only preference whose summary shows the server and app versions through
 * R.string.pref_version_summary. Each setter stores its value and rebuilds the whole summary, so
 * they can be called in either order; until both have run, the other argument is still null.
 */
package de.velnerex.crm.module.view.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import de.velnerex.crm.R;

/**
 * Shows the server's and the app's version.
 */
public class CustomTextViewVersionPreference extends Preference {

    private String mServerVersion;
    private String mAppVersion;

    public CustomTextViewVersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setServerVersion(String serverVersion) {
        mServerVersion = serverVersion;
        setSummary(getContext().getString(R.string.pref_version_summary, mServerVersion, mAppVersion));
    }

    public void setAppVerion(String appVersion) {
        mAppVersion = appVersion;
        setSummary(getContext().getString(R.string.pref_version_summary, mServerVersion, mAppVersion));
    }
}
