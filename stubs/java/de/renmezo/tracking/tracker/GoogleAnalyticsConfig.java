// Stand-in for the maker's tracking library: a video tracker's analytics settings.
package de.renmezo.tracking.tracker;

public class GoogleAnalyticsConfig {

    public final String clientId;

    public GoogleAnalyticsConfig(String token, String clientId, boolean debug) {
        this.clientId = clientId;
    }
}
