// Stand-in for the video player's controls callback: told when the viewer toggles play/pause.
package com.glomex.vvsplayer.widget.a;

public interface a_2 {

    void a(boolean playing);
}
