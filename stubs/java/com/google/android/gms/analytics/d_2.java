// Stand-in for Google Analytics' HitBuilders: event and screen view builders that make a hit's parameter map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class d_2 {

    /** What both builders set: the hit type, custom dimensions and the non-interaction flag. */
    static class b_2<T extends b_2<T>> {
        final Map<String, String> hit = new HashMap<>();

        b_2(String type) {
            hit.put("&t", type);
        }

        /** Custom dimension at the index. */
        @SuppressWarnings("unchecked")
        public T a(int index, String dimension) {
            hit.put("&cd" + index, dimension);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T a(boolean nonInteraction) {
            hit.put("&ni", nonInteraction ? "1" : "0");
            return (T) this;
        }

        public Map<String, String> a() {
            return new HashMap<>(hit);
        }
    }

    /** Event builder. */
    public static class a_2 extends b_2<a_2> {

        public a_2() {
            super("event");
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
    }

    /** Screen view builder. */
    public static class c_2 extends b_2<c_2> {

        public c_2() {
            super("screenview");
        }
    }
}
