// Stand-in for the video player's seek bar (with ad markers in the original): a plain SeekBar.
package com.glomex.vvsplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class MarkerSeekBar extends SeekBar {

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
