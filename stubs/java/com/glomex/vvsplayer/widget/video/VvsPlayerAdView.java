// Stand-in for the video player's view with ads: also keeps the ad source and the ad listeners; plays no ads.
package com.glomex.vvsplayer.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import com.glomex.vvsplayer.a.g;
import com.glomex.vvsplayer.d.b_2;

import java.util.ArrayList;
import java.util.List;

public class VvsPlayerAdView extends a_2 {

    private final List<g> adListeners = new ArrayList<>();
    private com.glomex.vvsplayer.d.a_2 adSource;
    private boolean forwardPlaceholderClipEvents;

    public VvsPlayerAdView(Context context) {
        super(context);
    }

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
        adListeners.add(adListener);
    }

    public void setForwardPlaceholderClipEvents(boolean forward) {
        forwardPlaceholderClipEvents = forward;
    }
}
