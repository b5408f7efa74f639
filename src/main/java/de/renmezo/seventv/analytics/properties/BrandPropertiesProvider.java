package de.renmezo.seventv.analytics.properties;

/**
 * Adds the app's brand to the token tracker's properties.
 */
public class BrandPropertiesProvider {
}
