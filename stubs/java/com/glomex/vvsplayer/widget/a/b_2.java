// Stand-in for the video player's controls base: shows/hides the controls, hides them after a delay, follows the player control.
package com.glomex.vvsplayer.widget.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.glomex.vvsplayer.widget.MarkerSeekBar;

/**
 * Subclasses inflate their layout in o(), which the constructor calls.
 */
public abstract class b_2 extends FrameLayout {

    private static final long HIDE_DELAY = 5000;

    private final Runnable hideTask = this::k;
    private com.glomex.vvsplayer.b.a_2 playerControl;
    private a_2 callback;
    private boolean adPlaying;

    public b_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        o();
        getPlayPauseView().setOnClickListener(view -> togglePlayback());
    }

    protected abstract void o();

    protected abstract c_2 getPlayPauseView();

    protected abstract MarkerSeekBar getSeekBar();

    /** Shows position and duration, both in seconds. */
    protected abstract void a(int position, int duration);

    protected abstract boolean p();

    protected abstract void setBottomContainerVisibility(int visibility);

    protected abstract void setContainerVisibility(int visibility);

    protected abstract void setLoadingViewVisibility(int visibility);

    protected abstract void setTopContainerVisibility(int visibility);

    /** An ad break started: no seeking or pausing controls while it plays. */
    public void a() {
        adPlaying = true;
        setBottomContainerVisibility(GONE);
    }

    /** The ad break ended. */
    public void b() {
        adPlaying = false;
        setBottomContainerVisibility(VISIBLE);
    }

    /** Playback started: the controls show briefly. */
    public void d() {
        j();
        l();
    }

    /** Shows the controls. */
    public void j() {
        setContainerVisibility(VISIBLE);
        m();
    }

    /** Hides the controls. */
    public void k() {
        removeCallbacks(hideTask);
        setContainerVisibility(GONE);
    }

    /** Restarts the hide timer. */
    public void l() {
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    public void resetHideTimer() {
        l();
    }

    /** Brings the play/pause view up to the player's state. */
    protected void m() {
        getPlayPauseView().a(playerControl != null && playerControl.isPlaying());
    }

    /** Whether an ad break is playing. */
    protected boolean n() {
        return adPlaying;
    }

    public com.glomex.vvsplayer.b.a_2 getPlayerControl() {
        return playerControl;
    }

    /** The controls drive this control and follow its state; setting the same one again does nothing. */
    public void setPlayerControl(com.glomex.vvsplayer.b.a_2 control) {
        if (control == playerControl) {
            return;
        }
        playerControl = control;
        control.a(new com.glomex.vvsplayer.b.c_2() {
            @Override
            public void h() {
                m();
            }

            @Override
            public void i() {
                setLoadingViewVisibility(GONE);
                d();
            }
        });
    }

    public void setControlsViewCallback(a_2 callback) {
        this.callback = callback;
    }

    private void togglePlayback() {
        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        if (callback != null) {
            callback.a(playerControl.isPlaying());
        }
        l();
    }
}
