/*
 * When DPAD_DOWN is pressed and the page cannot scroll any further down, the key is consumed and
 * the ScrollCallback is told; all other keys take the usual WebView path.
 */
package de.renmezo.seventv.fragments.leanback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * Web view that reports a DPAD_DOWN press it can no longer scroll down for.
 */
public class DPadWebView extends WebView {
    private ScrollCallback scrollCallback;

    public DPadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // canScrollVertically(1) tests downward scrolling; without a callback set, the WebView
        // handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && scrollCallback != null && !canScrollVertically(1)) {
            scrollCallback.onScrollEnd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface ScrollCallback {
        void onScrollEnd();
    }
}
