// Stand-in for the video player's stream source: what to play, kept as given.
package com.glomex.vvsplayer.d;

public class b_2 {

    public final String url;
    public final int type;
    public final String licenseUrl;

    public b_2(String url, int type) {
        this(url, type, null);
    }

    public b_2(String url, int type, String licenseUrl) {
        this.url = url;
        this.type = type;
        this.licenseUrl = licenseUrl;
    }
}
