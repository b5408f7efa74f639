// Stand-in for the maker's tracking library: a clip tracker's settings.
package de.renmezo.tracking.tracker;

public class TrackerConfig {

    public final String token;
    public final String property;
    public final boolean debug;

    public TrackerConfig(String token, String property, boolean debug) {
        this.token = token;
        this.property = property;
        this.debug = debug;
    }
}
