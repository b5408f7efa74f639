// Stand-in for the maker's tracking library: the token-based (Mixpanel) tracker; sends nothing.
package de.renmezo.tracking.core.mixpanel;

import android.content.Context;

public class TokenTracker {

    public TokenTracker(Context context, String token) {
    }

    /** Takes serializers, persisters and property providers, the app's own included. */
    public void add(Object provider) {
    }
}
