// Stand-in for the maker's tracking library: the event dispatcher; dispatches nothing.
package de.renmezo.tracking.core.dispatch;

import android.content.Context;

public class ContextDispatcher {

    private final Context context;

    public ContextDispatcher(Context context) {
        this.context = context;
    }
}
