// Stand-in for the video player's ad listener.
package com.glomex.vvsplayer.a;

public interface g {

    /** An ad break started. */
    void a(c_2 event);

    /** An ad break ended. */
    void c(c_2 event);
}
