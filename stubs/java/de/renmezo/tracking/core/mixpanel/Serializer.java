// Stand-in for the maker's tracking library: the token tracker's serializer over a property store.
package de.renmezo.tracking.core.mixpanel;

public class Serializer {

    public Serializer(PropertyStore store) {
    }
}
