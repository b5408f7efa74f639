// Stand-in for the live stream client's answer: the stream URL and its licence part.
package com.glomex.a;

public class d_2 {

    private final String streamUrl;
    private final a_2 license;

    d_2(String streamUrl, a_2 license) {
        this.streamUrl = streamUrl;
        this.license = license;
    }

    public String a() {
        return streamUrl;
    }

    public a_2 b() {
        return license;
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
