/*
 * Shows a web page together with a title and the app version. onCreate reads url, title and a
 * layout resource from the arguments. onCreateView then inflates that layout, or a default one
 * when none was given, sets up the DPadWebView and loads the URL. It also sets the title and
 * version texts and creates title visibility scenes and transition exclusions. The inflated layout
 * must contain the webview, web_view_title and web_view_app_version ids, because they are used
 * without null checks.
 */
package de.renmezo.seventv.fragments.leanback;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.leanback.transition.TransitionHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.renmezo.common.AppVersion;
import de.renmezo.kabeleins.R;

/**
 * A fragment containing a web view.
 */
public class WebViewFragment extends Fragment {
    private int layoutResId;
    private String url;
    private String title;
    private TextView titleView;
    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            if(arguments.containsKey("url")) {
                url = arguments.getString("url");
            }
            if(arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
            // getInt returns 0 for a missing key, and onCreateView treats 0 as a request for the
            // default layout.
            layoutResId = arguments.getInt("layout");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Covers both a missing "layout" argument and a fragment created with no arguments at all.
        if (layoutResId == 0) {
            layoutResId = R.layout.fragment_web_view;
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final ViewGroup root = (ViewGroup) inflater.inflate(layoutResId, container, false);

        DPadWebView webView = root.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Replaces the whole default user agent rather than appending to it.
        webView.getSettings().setUserAgentString("AndroidTV");
        // A transparent background lets the fragment's own background show through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // The web view starts with focus.
        webView.requestFocus();
        // Counts only direct children of the root, so a layout holding just the web view gets no
        // scroll callback.
        if (root.getChildCount() > 1) {
            // The layout holds more views besides the web view: when the web view reports
            // its scroll callback, focus moves to the right.
            DPadWebView.ScrollCallback callback = new DPadWebView.ScrollCallback() {
                @Override
                public void onScrollEnd() {
                    root.requestFocus(View.FOCUS_RIGHT);
                }
            };
            webView.setScrollCallback(callback);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the web view the navigation was handled, so links followed
                // inside the page never load. Only the loadUrl call below brings content in.
                return true;
            }
        });

        // Without a url the web view stays empty, but the title and version are still filled in.
        if (url != null) {
            webView.loadUrl(url);
        }

        titleView = root.findViewById(R.id.web_view_title);
        titleView.setText(title);
        versionView = root.findViewById(R.id.web_view_app_version);
        versionView.setText("App Version: " + AppVersion.getVersionName(getActivity()));

        TransitionHelper.createScene(root, new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.VISIBLE);
            }
        });
        TransitionHelper.createScene(root, new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(View.INVISIBLE);
            }
        });
        Object enterTransition = LeanbackTransitions.getEnterTransition();
        Object returnTransition = LeanbackTransitions.getReturnTransition();
        // The dock view is excluded from both the enter and return transitions, so it does not
        // take part in their animation.
        TransitionHelper.excludeChildren(enterTransition, R.id.browse_grid_dock, true);
        TransitionHelper.excludeChildren(returnTransition, R.id.browse_grid_dock, true);

        return root;
    }
}
