// Stand-in for the maker's tracking library: a video tracker's analytics settings.
package de.renmezo.tracking.tracker;

public class GoogleAnalyticsConfig {

    public final String token;
    public final String clientId;
    public final boolean debug;

    public GoogleAnalyticsConfig(String token, String clientId, boolean debug) {
        this.token = token;
        this.clientId = clientId;
        this.debug = debug;
    }
}
