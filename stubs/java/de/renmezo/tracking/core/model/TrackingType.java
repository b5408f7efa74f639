// Stand-in for the maker's tracking library: the kinds of tracking calls.
package de.renmezo.tracking.core.model;

public enum TrackingType {
    PSM_TRACKING_TYPE_EVENT
}
