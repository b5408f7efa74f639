// Stand-in for the maker's tracking library: the platform (attribution) tracker; keeps its listeners, sends nothing.
package de.renmezo.tracking.core;

import android.content.Context;

import de.renmezo.tracking.core.listener.ContextListener;

import java.util.ArrayList;
import java.util.List;

public class ContextTracker {

    private final Context context;
    private final List<ContextListener> listeners = new ArrayList<>();

    public ContextTracker(Context context) {
        this.context = context;
    }

    public void addListener(ContextListener listener) {
        listeners.add(listener);
    }
}
