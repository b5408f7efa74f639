/*
 * A row header that carries the size, click listener and callback that the live TV header
 * presenter needs to build and wire its preview.
 */
package de.renmezo.seventv.presenters;

import androidx.leanback.widget.HeaderItem;
import android.view.View;

import de.renmezo.seventv.fragments.HomeFragment;

/**
 * Row header shown as a clickable live TV preview of width x height pixels.
 */
public class ButtonHeaderItem extends HeaderItem {
    final int width;
    final int height;
    final View.OnClickListener clickListener;
    final Callback callback;

    public ButtonHeaderItem(long id, String name, int width, int height, View.OnClickListener clickListener, Callback callback) {
        super(id, name);
        this.width = width;
        this.height = height;
        this.clickListener = clickListener;
        this.callback = callback;
    }

    /**
     * At each bind of the header, the presenter passes the preview view to this callback as the
     * reload listener.
     */
    public interface Callback {
        void setReloadListener(HomeFragment.ReloadListener reloadListener);
    }
}
