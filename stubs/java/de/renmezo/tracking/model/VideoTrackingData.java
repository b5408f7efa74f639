// Stand-in for the maker's tracking library: the description of one tracked clip.
package de.renmezo.tracking.model;

import java.util.Arrays;
import java.util.List;

/**
 * Keeps the values in constructor order; the unnamed ones are passed as placeholders (-1, null)
 * by the app.
 */
public class VideoTrackingData {

    private final List<Object> values;

    public VideoTrackingData(String streamUrl, int durationSeconds, String provider, String platform,
                             String tvShowTitle, String contentType, String title, String clipId,
                             boolean live, boolean webExclusive, String copyright, int value12,
                             int value13, boolean value14, String value15, int value16, int value17,
                             int value18, String value19, String value20, String value21, String tvShowId) {
        values = Arrays.<Object>asList(streamUrl, durationSeconds, provider, platform, tvShowTitle,
                contentType, title, clipId, live, webExclusive, copyright, value12, value13, value14,
                value15, value16, value17, value18, value19, value20, value21, tvShowId);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
