// Stand-in for the video player's play/pause view type.
package com.glomex.vvsplayer.widget.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class c_2 extends ImageButton {

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the state: a pause symbol while playing, a play symbol otherwise. */
    public abstract void a(boolean playing);
}
