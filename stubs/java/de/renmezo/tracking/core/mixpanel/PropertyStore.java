// Stand-in for the maker's tracking library: the token tracker's property store.
package de.renmezo.tracking.core.mixpanel;

public class PropertyStore {
}
