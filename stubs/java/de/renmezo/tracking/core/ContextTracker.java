// Stand-in for the maker's tracking library: the platform (attribution) tracker; sends nothing.
package de.renmezo.tracking.core;

import android.content.Context;

import de.renmezo.tracking.core.listener.ContextListener;

public class ContextTracker {

    public ContextTracker(Context context) {
    }

    public void addListener(ContextListener listener) {
    }
}
