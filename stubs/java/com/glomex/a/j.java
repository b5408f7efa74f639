// Stand-in for the clip stream client's answer: the clip's sources by format, and its DRM part if any.
package com.glomex.a;

import java.util.Map;

public class j {

    private final Map<Integer, Object> sources;
    private final a_2 drm;

    j(Map<Integer, Object> sources, a_2 drm) {
        this.sources = sources;
        this.drm = drm;
    }

    /** Source URLs by format number. */
    public Map<Integer, Object> a() {
        return sources;
    }

    /** The DRM part, or null for a clip without DRM. */
    public a_2 b() {
        return drm;
    }

    public static class a_2 {
        /** Licence URL. */
        public final String a;
        /** Licence token. */
        public final String b;

        a_2(String licenseUrl, String token) {
            a = licenseUrl;
            b = token;
        }
    }
}
