package de.renmezo.seventv.navigation;

import android.app.Fragment;

/**
 * Shows fragments in an activity.
 */
public interface FragmentNavigator {

    /**
     * addToBackStack lets Back return to the fragment shown before.
     */
    void show(Fragment fragment, String tag, boolean addToBackStack);
}
