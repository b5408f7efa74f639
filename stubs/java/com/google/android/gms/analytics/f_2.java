// Stand-in for Google Analytics' Tracker: keeps the screen name and every hit it is given, sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f_2 {
    public String screenName;
    public final List<Map<String, String>> hits = new ArrayList<>();

    /** Sets the screen name that later hits carry (as "&cd"). */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Keeps the hit, with the current screen name. */
    public void a(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (screenName != null) {
            kept.put("&cd", screenName);
        }
        hits.add(kept);
    }
}
