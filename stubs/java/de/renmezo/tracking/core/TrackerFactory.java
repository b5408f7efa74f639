// Stand-in for the maker's tracking library: makes a recording tracker for one clip.
package de.renmezo.tracking.core;

import android.content.Context;

import de.renmezo.tracking.model.VideoTrackingData;
import de.renmezo.tracking.tracker.TrackerConfig;

public final class TrackerFactory {

    private TrackerFactory() {
    }

    public static Tracker create(Context context, VideoTrackingData data, Object options, TrackerConfig config, Object extra) {
        Tracker tracker = new Tracker();
        tracker.record("session " + data + " property " + config.property);
        return tracker;
    }
}
