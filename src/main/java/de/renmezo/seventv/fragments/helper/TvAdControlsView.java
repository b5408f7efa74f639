/*
 * Provides the TV overlay of playback and ad controls on top of a player base view, which calls
 * the overridden hooks. o() inflates the layout and resolves the child views that the other
 * overrides use, and the getters hand the play/pause view and seek bar to the base. The visibility
 * setters let the base toggle containers, while j() and k() add fade-in and fade-out animations
 * around the base's own j() and k(). showControls reveals only the top container, hiding the
 * bottom controls.
 */
package de.renmezo.seventv.fragments.helper;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glomex.vvsplayer.widget.MarkerSeekBar;
import com.glomex.vvsplayer.widget.PlayPauseViewImpl;

import de.renmezo.kabeleins.R;

public class TvAdControlsView extends com.glomex.vvsplayer.widget.a.b_2 {

    private PlayPauseViewImpl playPauseView;
    private View bottomContainer;
    private View topContainer;
    private View container;
    private View productPlacementView;
    private View imageTextContainer;
    private View gradientLayout;
    private View loadingView;
    private TextView positionText;
    private TextView durationText;
    private MarkerSeekBar seekBar;
    /**
     * One builder is reused for every time update instead of creating one per call.
     */
    private StringBuilder timeBuilder = new StringBuilder();

    public TvAdControlsView(Context context) {
        this(context, null);
    }

    public TvAdControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvAdControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * formatElapsedTime reads the value as seconds: 65 gives "01:05" and 3725 gives "1:02:05".
     */
    private String formatTime(long time) {
        return DateUtils.formatElapsedTime(timeBuilder, time);
    }
    /**
     * The top container is hidden before the base method runs.
     */
    @Override
    public void a() {
        topContainer.setVisibility(GONE);
        super.a();
    }

    /**
     * Both values go through formatTime, so they must be in seconds.
     */
    @Override
    protected void a(int position, int duration) {
        String positionTime = formatTime(position);
        String durationTime = formatTime(duration);
        positionText.setText(positionTime);
        durationText.setText(durationTime);
    }

    /**
     * The top container is shown before the base method runs.
     */
    @Override
    public void b() {
        topContainer.setVisibility(VISIBLE);
        super.b();
    }

    /**
     * Reveals the container with only its top part, then calls l().
     */
    @Override
    public void d() {
        showControls();
        l();
    }

    @Override
    protected com.glomex.vvsplayer.widget.a.c_2 getPlayPauseView() {
        return playPauseView;
    }

    @Override
    protected MarkerSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * The four views become visible first. The fade-in and the first focus request run only when
     * n() is false and the container is still GONE, so an overlay that is already showing is not
     * animated again. After the base j(), play/pause gets focus if nothing in the container has
     * it, so D-pad input lands on the controls; the cast needs the container to be a
     * RelativeLayout.
     */
    @Override
    public void j() {
        imageTextContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        gradientLayout.setVisibility(VISIBLE);
        playPauseView.setVisibility(VISIBLE);


        if (!n() && container.getVisibility() == GONE) {
            Animation animationBottom = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_fade_in_animation);
            playPauseView.startAnimation(animationBottom);
            bottomContainer.startAnimation(animationBottom);

            Animation animationTop = AnimationUtils.loadAnimation(getContext(), R.anim.top_fade_in_animation);
            topContainer.startAnimation(animationTop);
            // set focus on video controls
            playPauseView.requestFocus();
        }
        super.j();
        if (((RelativeLayout) container).getFocusedChild() == null) {
            // set focus on video controls
            playPauseView.requestFocus();
        }
    }

    /**
     * When n() is false, the bottom part fades out only if it and play/pause are visible, and the
     * top always fades out; the base k() then runs only when the top animation ends. When n() is
     * true the base k() runs at once without animation.
     */
    @Override
    public void k() {
        if (!n()) {
            if (bottomContainer.getVisibility() == View.VISIBLE && playPauseView.getVisibility() == View.VISIBLE) {

                Animation animationBottom = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_fade_out_animation);
                playPauseView.startAnimation(animationBottom);
                bottomContainer.startAnimation(animationBottom);
            }

            Animation animationTop = AnimationUtils.loadAnimation(getContext(), R.anim.top_fade_out_animation);
            animationTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    TvAdControlsView.super.k();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            topContainer.startAnimation(animationTop);

        } else {
            super.k();

        }
    }

    /**
     * After the base method, if the check on the player control is true, the top container is
     * shown and play/pause is hidden.
     */
    @Override
    protected void m() {
        super.m();
        if (com.glomex.vvsplayer.e.c_2.c(getPlayerControl())) {
            topContainer.setVisibility(View.VISIBLE);
            getPlayPauseView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void o() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tv_ad_controls, this, true);
        playPauseView = findViewById(R.id.play_pause);
        bottomContainer = findViewById(R.id.bottom_container);
        topContainer = findViewById(R.id.top_container_custom);
        container = findViewById(R.id.container);
        productPlacementView = findViewById(R.id.product_placement);
        imageTextContainer = findViewById(R.id.image_text_container);
        gradientLayout = findViewById(R.id.gradient_layout);
        loadingView = findViewById(R.id.loading_view);
        seekBar = findViewById(R.id.seekbar);
        positionText = findViewById(R.id.video_position);
        durationText = findViewById(R.id.video_duration);
    }

    /**
     * True exactly when the main container is visible.
     */
    @Override
    protected boolean p() {
        return container.getVisibility() == VISIBLE;
    }

    @Override
    protected void setBottomContainerVisibility(int visibility) {
        bottomContainer.setVisibility(visibility);
    }

    @Override
    protected void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    @Override
    protected void setLoadingViewVisibility(int visibility) {
        loadingView.setVisibility(visibility);
    }

    @Override
    protected void setTopContainerVisibility(int visibility) {
        topContainer.setVisibility(visibility);
    }

    /**
     * Reveal view.
     */
    public void showControls() {
        if (container.getVisibility() == GONE) {
            container.setVisibility(VISIBLE);
            topContainer.setVisibility(VISIBLE);
            imageTextContainer.setVisibility(GONE);
            bottomContainer.setVisibility(GONE);
            gradientLayout.setVisibility(GONE);
            playPauseView.setVisibility(GONE);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.top_fade_in_animation);
            productPlacementView.startAnimation(animation);
        }
    }
}
