// Stand-in for the video player's ad event.
package com.glomex.vvsplayer.a;

public class c_2 {

    private final int position;

    public c_2(int position) {
        this.position = position;
    }

    /** The break's position: -1 postroll, 0 preroll, 1 midroll. */
    public int b() {
        return position;
    }
}
