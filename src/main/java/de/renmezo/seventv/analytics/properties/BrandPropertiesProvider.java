package de.renmezo.seventv.analytics.properties;

import de.renmezo.seventv.channel.ChannelNames;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the app's brand to the token tracker's properties.
 */
public class BrandPropertiesProvider {

    public Map<String, String> getProperties() {
        Map<String, String> properties = new HashMap<>();
        properties.put("Brand", ChannelNames.getChannelName());
        return properties;
    }
}
