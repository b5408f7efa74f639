package de.renmezo.seventv.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Replaces the fragment in the activity's container, optionally keeping the previous one on the
 * back stack under the new fragment's tag.
 */
public class LeanbackFragmentNavigator implements FragmentNavigator {

    private final Activity activity;
    private final int containerId;

    public LeanbackFragmentNavigator(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void show(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The entry is named by the tag, so popping by that name returns to the state before
            // this fragment.
            transaction.addToBackStack(tag);
        }
        // commit runs later on the main thread. The fragment cannot be found by tag until then.
        transaction.commit();
    }
}
