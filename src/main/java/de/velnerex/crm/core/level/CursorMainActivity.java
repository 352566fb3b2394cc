/*
 * Starts the app's main screen: it sets up the database, adds the main fragment with its retained
 * fragment on first creation, and builds a menu with one item per stored entity. A selected item
 * opens that entity's record list through a command chain on the retained fragment. Item ids are
 * list indexes, so creating the menu and handling a selection both read the entity list in the
 * same order.
 */
package de.velnerex.crm.core.level;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import de.velnerex.crm.core.command.CommandLogicController;
import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.persistence.DatabaseManager;
import de.velnerex.crm.core.persistence.controller.EntityMetaDataLogicController;
import de.velnerex.crm.module.entity.command.OpenWorkSpaceListLevelContainerCommand;
import de.velnerex.crm.module.session.parcelable.metadata.EntityMetaDataParcelable;

import java.util.List;

/**
 * The main screen, opened after login; its menu opens the record list of each stored entity.
 */
public class CursorMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before anything reads the database, such as the entity list that the menu
        // reads.
        DatabaseManager.init(this);
        // After a configuration change the fragment manager restores both fragments, so adding
        // them again would put a second copy on screen.
        if (savedInstanceState == null) {
            RetainedFragment.addTo(this, new CursorMainFragment());
        }
    }

    private RetainedFragment getRetainedFragment() {
        return (RetainedFragment) getSupportFragmentManager().findFragmentByTag("RETAINED_FRAGMENT_MAIN");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        List<EntityMetaDataParcelable> entities = EntityMetaDataLogicController.resolveEntityMetaDataList(getRetainedFragment());
        // Both the item id and the order are the entity's index, e.g. the third entity becomes
        // item 2.
        for (int i = 0; i < entities.size(); i++) {
            menu.add(Menu.NONE, i, i, entities.get(i).displayName).setIcon(EntityMetaDataLogicController.resolveIcon(this, entities.get(i)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looks the entity up again by index; this relies on the list coming back in the same
        // order as when the menu was built.
        EntityMetaDataParcelable entity = EntityMetaDataLogicController.resolveEntityMetaDataList(getRetainedFragment()).get(item.getItemId());
        // The main fragment is the retained fragment's target, as set up by
        // RetainedFragment.addTo.
        CommandLogicController.getINSTANCE().createCommandChain(getRetainedFragment(), new OpenWorkSpaceListLevelContainerCommand(entity.id,
                entity.displayName, 0, true, null, null, (CursorMainFragment) getRetainedFragment().getTargetFragment()));
        return true;
    }
}
