// Stand-in for the video player's view: keeps the source it is given and owns the player control; it renders nothing.
package com.glomex.vvsplayer.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.glomex.vvsplayer.d.b_2;

public class a_2 extends FrameLayout {

    private final com.glomex.vvsplayer.b.a_2 playerControl = new com.glomex.vvsplayer.b.a_2();
    private b_2 source;

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public com.glomex.vvsplayer.b.a_2 getPlayerControl() {
        return playerControl;
    }

    /** Sets what to play; the control then waits for start. */
    public void a(b_2 source) {
        this.source = source;
        playerControl.reset();
    }

    public b_2 getSource() {
        return source;
    }

    public void setMuted(boolean muted) {
    }
}
