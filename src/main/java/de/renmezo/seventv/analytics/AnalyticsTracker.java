/*
 * Sends screen views and two click-style events through the f_2 analytics object. Each event
 * carries indexed values: slots 1 to 3, plus 26 for screens. All sending is gated by the optedOut
 * flag. That flag starts true, so nothing goes out until optIn is called, and optOut closes the
 * gate again. Absent values are replaced by the "Not set" label. When debug is set, each send is
 * also written to the Timber log.
 */
package de.renmezo.seventv.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.f_2;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Provider;

import timber.log.Timber;

class AnalyticsTracker {

    /**
     * Placeholder sent in any slot whose value is absent.
     */
    private final static String notSetLabel = "Not set";
    private final f_2 tracker;
    private final Context appContext;
    private final boolean debug;
    // Events are only sent while this is false.
    private boolean optedOut = true;

    public AnalyticsTracker(Context context, f_2 tracker, boolean debug) {
        // Keeps the application context rather than the caller's, so this object can live inside a
        // singleton without holding an activity.
        this.appContext = context.getApplicationContext();
        this.tracker = tracker;
        this.debug = debug;
    }

    private String brandName() {
        String channelName = ChannelNames.getChannelName();
        // A null or empty selected channel is reported as "Not set".
        return TextUtils.isEmpty(channelName) ? notSetLabel : channelName;
    }

    private String appName() {
        return appContext.getString(R.string.app_name);
    }

    public void optOut() {
        optedOut = true;
    }

    /*
     * Sends a "Tracking Opt-Out" event for the given screen, labelled with the app name.
     */
    public void trackOptOut(String viewName) {

        if(!optedOut) {
            // Slot 1 gets the selected brand, and slots 2 and 3 have nothing to report here, so
            // they get the placeholder. The chain then sets the event text, the screen name and
            // the app name as label.
            d_2.a_2 builder = new d_2.a_2().a(1, brandName())
                    .a(2, notSetLabel)
                    .a(3, notSetLabel)
                    .a(false)
                    .a("Tracking Opt-Out")
                    .b(viewName)
                    .c(appName());
            tracker.a(builder.a());
            if (debug) {
                Timber.d("-----> Google Analytics-Tracking Opt-Out Event: [ screenName=%s, tvBrand=%s ]", viewName, brandName());
            }
        }
    }

    /*
     * Sends an "App Link" event for the given screen, labelled with the provider's id.
     */
    public void trackAppLink(String viewName, Provider appProvider) {

        if(!optedOut) {
            // Same layout as trackOptOut, but the label is the provider's id. appProvider must
            // therefore be non-null once tracking is opted in.
            d_2.a_2 builder = new d_2.a_2().a(1, brandName())
                    .a(2, notSetLabel)
                    .a(3, notSetLabel)
                    .a(false)
                    .a("App Link")
                    .b(viewName)
                    .c(appProvider.id);
            tracker.a(builder.a());
            if (debug) {
                Timber.d("-----> Google Analytics-Tracking App Link clicked Event: [ screenName=%s, tvBrand=%s, label=%s ]", viewName, brandName(), appProvider.id);
            }
        }
    }

    public void trackScreen(String viewName, String tvBrand, String channel, String format, String contentProvider) {

        if(!optedOut) {
            // The screen name is handed to tracker.a on its own first. The built values follow in
            // a separate call.
            tracker.a(viewName);

            d_2.c_2 screenBuilder = new d_2.c_2();
            // Only null is replaced; an empty string is sent as is. Example: trackScreen("Home",
            // null, "x", null, null) puts the placeholder in slots 1, 3 and 26 and "x" in slot 2.
            screenBuilder
                    .a(1, tvBrand != null ? tvBrand : notSetLabel)
                    .a(2, channel != null ? channel : notSetLabel)
                    .a(3, format != null ? format : notSetLabel)
                    .a(26, contentProvider != null ? contentProvider : notSetLabel)
                    .a(false);
            tracker.a(screenBuilder.a());
            if (debug) {
                // Logs the raw arguments, so a missing value shows as "null" here rather than as
                // the placeholder.
                Timber.d("-----> Google Analytics-Tracking Screen Event: [ screenName=%s, tvBrand=%s, channel=%s, format=%s, contentProvider=%s ]",
                        viewName, tvBrand, channel, format, contentProvider);
            }
        }
    }


    /**
     * Required before any track method has an effect, because optedOut starts true.
     */
    public void optIn() {
        optedOut = false;
    }
}
