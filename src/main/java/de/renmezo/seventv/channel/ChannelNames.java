/*
 * Supplies the fixed channel name used as the app's brand.
 */
package de.renmezo.seventv.channel;

public class ChannelNames {

    public static final String getChannelName() {
        return "kabel eins";
    }
}
