// Stand-in for Google Analytics' GoogleAnalytics instance: hands out trackers that keep their hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static c_2 instance;
    private final Map<String, f_2> trackers = new HashMap<>();

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /** The tracker for this token; the same token gives the same tracker. */
    public synchronized f_2 a(String token) {
        // Reused per token; Google Analytics returns new trackers.
        f_2 tracker = trackers.get(token);
        if (tracker == null) {
            tracker = new f_2();
            trackers.put(token, tracker);
        }
        return tracker;
    }
}
