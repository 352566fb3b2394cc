/*
 * Launcher activity hosting the login screen: it initialises the database, attaches a
 * LoginFragment on a fresh start and offers settings through its options menu.
 */
package de.velnerex.crm.module.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.velnerex.crm.R;
import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.module.settings.GlobalSettingsActivity;

/**
 * The launcher: the login screen; its menu opens the settings.
 */
public class LoginActivity extends AppCompatActivity {

    public static Activity CONFIG_ACTIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised on every creation, before the login fragment can run commands.
        DatabaseManager.init(this);
        // Only on a fresh start; after recreation the fragment manager restores fragments itself.
        if (savedInstanceState == null) {
            RetainedFragment.addTo(this, new LoginFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item opens the settings, as the menu holds just that one.
        startActivity(new Intent(this, GlobalSettingsActivity.class));
        return true;
    }
}
