// Stand-in for the maker's tracking library: the channel a video tracker reports for.
package de.renmezo.tracking.config;

public class ChannelConfig {

    public final String channel;
    public final boolean live;

    public ChannelConfig(String channel, boolean live) {
        this.channel = channel;
        this.live = live;
    }
}
