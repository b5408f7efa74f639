// Stand-in for the maker's tracking library: the token tracker's persister over SharedPreferences.
package de.renmezo.tracking.core.mixpanel;

import android.content.SharedPreferences;

public class PreferencesPersister {

    private final SharedPreferences preferences;

    public PreferencesPersister(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
