// Stand-in for Google Analytics' HitBuilders: event and screen view builders that make a hit's parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d_2 {

    /** Event builder. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** Custom dimension at the index. */
        public a_2 a(int index, String dimension) {
            hit.put("&cd" + index, dimension);
            return this;
        }

        public a_2 a(boolean nonInteraction) {
            hit.put("&ni", nonInteraction ? "1" : "0");
            return this;
        }

        /** Category. */
        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** Action. */
        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** Label. */
        public a_2 c(String label) {
            hit.put("&el", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    /** Screen view builder. */
    public static class c_2 {
        private final Map<String, String> hit = new HashMap<>();

        public c_2() {
            hit.put("&t", "screenview");
        }

        /** Custom dimension at the index. */
        public c_2 a(int index, String dimension) {
            hit.put("&cd" + index, dimension);
            return this;
        }

        public c_2 a(boolean nonInteraction) {
            hit.put("&ni", nonInteraction ? "1" : "0");
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }
}
