// Stand-in for the maker's tracking library: makes a recording live-stream tracker.
package de.renmezo.tracking.video;

import android.content.Context;

import de.renmezo.tracking.config.ChannelConfig;
import de.renmezo.tracking.tracker.GoogleAnalyticsConfig;

public final class VideoTrackerFactory {

    private VideoTrackerFactory() {
    }

    public static VideoTracker create(Context context, ChannelConfig channel, Object options,
                                      GoogleAnalyticsConfig config, Object extra) {
        return new VideoTracker(channel, config);
    }
}
