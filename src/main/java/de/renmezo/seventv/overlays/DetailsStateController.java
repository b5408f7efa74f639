package de.renmezo.seventv.overlays;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Base of the overlays: attach adds the views, show and hide count nested calls in showCount.
 */
public abstract class DetailsStateController {

    protected int showCount;

    public abstract void attach(Fragment fragment, LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState);

    public void show() {
        showCount++;
    }

    public void hide() {
        // showCount never drops below zero, so a hide without a matching show is ignored.
        if (showCount > 0) {
            showCount--;
        }
    }
}
