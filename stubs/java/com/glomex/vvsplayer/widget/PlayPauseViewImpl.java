// Stand-in for the video player's play/pause button.
package com.glomex.vvsplayer.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PlayPauseViewImpl extends com.glomex.vvsplayer.widget.a.c_2 {

    public PlayPauseViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(false);
    }

    @Override
    public void a(boolean playing) {
        setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
