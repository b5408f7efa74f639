package de.renmezo.seventv.model;

/**
 * One programme of the live channel. Start and end are epoch seconds.
 */
public class EpgEntry {
    public String id;
    public String title;
    public String tvShowTitle;
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with System.currentTimeMillis
     * or building a Date.
     */
    public long startTime;
    public long endTime;
    public Image image;
}
