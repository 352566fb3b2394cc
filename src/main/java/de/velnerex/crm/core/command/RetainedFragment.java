package de.velnerex.crm.core.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * Survives configuration changes; holds the list cache, and its target fragment is the screen's
 * main fragment.
 */
public class RetainedFragment extends Fragment {

    final HashMap<String, Object> mCache = new HashMap<>();

    public RetainedFragment() {
        setRetainInstance(true);
    }

    public CommandLogicController getCommandLogicController() {
        return CommandLogicController.getINSTANCE();
    }

    /**
     * Shows the main fragment as the activity's content and adds the retained fragment with it as
     * target.
     */
    public static void addTo(FragmentActivity activity, Fragment mainFragment) {
        RetainedFragment retainedFragment = new RetainedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFragment).commitNow();
        retainedFragment.setTargetFragment(mainFragment, 0);
        activity.getSupportFragmentManager().beginTransaction().add(retainedFragment, "RETAINED_FRAGMENT_MAIN").commitNow();
    }
}
