// Stand-in for the maker's tracking library: the event dispatcher; dispatches nothing.
package de.renmezo.tracking.core.dispatch;

import android.content.Context;

public class ContextDispatcher {

    public ContextDispatcher(Context context) {
    }
}
