// Stand-in for the maker's tracking library: the token tracker's persister over SharedPreferences.
package de.renmezo.tracking.core.mixpanel;

import android.content.SharedPreferences;

public class PreferencesPersister {

    public PreferencesPersister(SharedPreferences preferences) {
    }
}
