// Stand-in for the video player's playback listener adapter: every callback does nothing until overridden.
package com.glomex.vvsplayer.b;

public class c_2 {

    /** Playback failed. */
    public void a(Exception error) {
    }

    /** Playback completed. */
    public void c_() {
    }

    /** The source is ready to play. */
    public void g() {
    }

    /** Playback paused. */
    public void h() {
    }

    /** Playback started. */
    public void i() {
    }
}
