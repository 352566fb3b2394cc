package de.velnerex.crm.core.level;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.persistence.DatabaseManager;

/**
 * The main screen, opened after login.
 */
public class CursorMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseManager.init(this);
        if (savedInstanceState == null) {
            RetainedFragment.addTo(this, new CursorMainFragment());
        }
    }
}
