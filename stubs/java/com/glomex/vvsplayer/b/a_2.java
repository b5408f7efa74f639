// Stand-in for the video player's control: a playing flag and its listeners; nothing is decoded.
package com.glomex.vvsplayer.b;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private final List<c_2> listeners = new ArrayList<>();
    private boolean ready;
    private boolean playing;

    public void a(c_2 listener) {
        listeners.add(listener);
    }

    /** Called for a new source: it stops, and has to get ready again before it plays. */
    public void reset() {
        ready = false;
        playing = false;
    }

    /** Reports the source ready (once per source), then starts playing. */
    public void start() {
        if (!ready) {
            ready = true;
            for (c_2 listener : new ArrayList<>(listeners)) {
                listener.g();
            }
        }
        if (!playing) {
            playing = true;
            for (c_2 listener : new ArrayList<>(listeners)) {
                listener.i();
            }
        }
    }

    public void pause() {
        if (playing) {
            playing = false;
            for (c_2 listener : new ArrayList<>(listeners)) {
                listener.h();
            }
        }
    }

    public boolean canPause() {
        return true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
