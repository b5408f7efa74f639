// Stand-in for the video player's ad event.
package com.glomex.vvsplayer.a;

public abstract class c_2 {

    /** The break's position: -1 postroll, 0 preroll, 1 midroll. */
    public abstract int b();
}
