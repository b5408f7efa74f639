// Stand-in for the video player's view with ads: also keeps the ad source; plays no ads.
package com.glomex.vvsplayer.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.glomex.vvsplayer.a.g;
import com.glomex.vvsplayer.d.b_2;

public class VvsPlayerAdView extends a_2 {

    private com.glomex.vvsplayer.d.a_2 adSource;

    public VvsPlayerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(b_2 stream, com.glomex.vvsplayer.d.a_2 ads, boolean tvMode) {
        adSource = ads;
        a(stream);
    }

    public com.glomex.vvsplayer.d.a_2 getAdSource() {
        return adSource;
    }

    /** Attaches the controls, so they follow this view's control. */
    public void a(com.glomex.vvsplayer.widget.a.b_2 controls) {
        controls.setPlayerControl(getPlayerControl());
    }

    public void a(g adListener) {
    }

    public void setForwardPlaceholderClipEvents(boolean forward) {
    }
}
