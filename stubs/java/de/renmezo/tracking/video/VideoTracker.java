// Stand-in for the maker's tracking library: the live-stream tracker; records its session and stream events.
package de.renmezo.tracking.video;

import de.renmezo.tracking.config.ChannelConfig;
import de.renmezo.tracking.core.Tracker;
import de.renmezo.tracking.tracker.GoogleAnalyticsConfig;

public class VideoTracker extends Tracker {

    VideoTracker(ChannelConfig channel, GoogleAnalyticsConfig config) {
        record("channel " + channel.channel + " live " + channel.live + " client " + config.clientId);
    }

    public void trackSessionStart(boolean resumed) {
        record("session start " + resumed);
    }

    public void trackSessionEnd(boolean resumed) {
        record("session end " + resumed);
    }

    public void trackStreamRequest() {
        record("stream request");
    }

    public void trackStreamReady() {
        record("stream ready");
    }

    public void trackStreamError(Exception error) {
        record("stream error " + error);
    }
}
