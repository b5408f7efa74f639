// Stand-in for the video player's state helper.
package com.glomex.vvsplayer.e;

import com.glomex.vvsplayer.b.a_2;

public final class c_2 {

    private c_2() {
    }

    /** True when the control cannot be paused (as during an ad), so play/pause is not offered. */
    public static boolean c(a_2 control) {
        return !control.canPause();
    }
}
