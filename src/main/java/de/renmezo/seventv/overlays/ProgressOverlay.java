/*
 * Extends SimpleOverlay with a second full-size view holding a progress bar that callers can size,
 * advance, reset and fade out. attach first lets SimpleOverlay add its own view, then inflates
 * this view and adds it to the same root. show makes it visible only when the base class's
 * showCount is zero. hide either plays the removal animation loaded in attach or hides the view at
 * once, then calls SimpleOverlay.hide.
 */
package de.renmezo.seventv.overlays;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.renmezo.kabeleins.R;

public class ProgressOverlay  extends SimpleOverlay{

    /**
     * Null until attach runs; hide checks it and the progress methods check progressBar, so these
     * do nothing before attach.
     */
    private View                overlayView;
    private ProgressBar         progressBar;
    private Animation           removalAnimation;

    @Override
    public void show() {
        // Before attach there is no view of its own, so only the base class show runs.
        if (overlayView == null) {
            super.show();
            return;
        }

        // The views are made visible only when showCount is zero; this also brings back a progress
        // bar hidden by fadeOutProgress.
        if (showCount == 0) {
            overlayView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public void setMaxProgress(int maxProgress) {
        if (progressBar != null) {
            progressBar.setMax(maxProgress);
        }
    }

    @Override
    public void attach(Fragment fragment, LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        super.attach(fragment, inflater, rootView, savedInstanceState);
        // Inflated without a parent and then added with MATCH_PARENT params, so it covers the root
        // the same way the SimpleOverlay view does.
        overlayView = inflater.inflate(R.layout.view_startup_progress_overlay, null, false);
        progressBar = overlayView.findViewById(R.id.progress_bar);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(overlayView, layoutParams);

        // Loaded through the fragment's activity, so the fragment must be attached when attach is
        // called.
        removalAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.startup_layout_removal);
    }

    @Override
    public void hide() {
        if (overlayView != null) {
            // start removal animation
            if (removalAnimation == null) {
                overlayView.setVisibility(View.INVISIBLE);
            } else {
                // The listener is set again on each hide because the same animation object is
                // reused.
                removalAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        overlayView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                overlayView.startAnimation(removalAnimation);
            }
            // Runs right away, not after the animation, so the base view and its state change
            // before this view finishes fading.
            super.hide();
        }
    }

    public void fadeOutProgress() {
        if (progressBar != null) {
            // Fades the bar from full to no opacity over 200 ms, then sets it invisible so it
            // stays hidden once the animation ends; the overlay itself stays shown.
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(200);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            progressBar.startAnimation(fadeOut);
        }
    }

    public void resetProgress() {
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Synchronized on the overlay instance. Each call adds one step, and ProgressBar clamps the
     * value at the max given to setMaxProgress: with a max of 10, twelve calls still show 10.
     */
    public synchronized void incrementProgress() {
        if (progressBar != null) {
            progressBar.incrementProgressBy(1);
        }
    }
}
