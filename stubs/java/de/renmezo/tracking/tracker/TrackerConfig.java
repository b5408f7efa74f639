// Stand-in for the maker's tracking library: a clip tracker's settings.
package de.renmezo.tracking.tracker;

public class TrackerConfig {

    public final String property;

    public TrackerConfig(String token, String property, boolean debug) {
        this.property = property;
    }
}
