/*
 * Full-size overlay view inflated from overlay_simple and added to a given root. show makes it
 * visible and hide sets it GONE, each then calling the DetailsStateController version. Both use
 * the view created in attach, so attach must run first.
 */
package de.renmezo.seventv.overlays;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.renmezo.kabeleins.R;

public class SimpleOverlay extends DetailsStateController {

    /**
     * Set only in attach; ProgressOverlay keeps its own separate view field.
     */
    private View       overlayView;
    
    @Override
    public void show() {
        overlayView.setVisibility(View.VISIBLE);
        super.show();
    }

    @Override
    public void attach(Fragment fragment, LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        overlayView = inflater.inflate(R.layout.overlay_simple, null, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(overlayView, layoutParams);
    }

    @Override
    public void hide() {
        // GONE rather than INVISIBLE, so the hidden overlay takes no space in the layout.
        overlayView.setVisibility(View.GONE);
        super.hide();
    }

}
