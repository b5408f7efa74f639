// Stand-in for the maker's tracking library: the token-based (Mixpanel) tracker; keeps its token and providers, sends nothing.
package de.renmezo.tracking.core.mixpanel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TokenTracker {

    private final Context context;
    private final String token;
    private final List<Object> providers = new ArrayList<>();

    public TokenTracker(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    /** Takes serializers, persisters and property providers, the app's own included. */
    public void add(Object provider) {
        providers.add(provider);
    }
}
