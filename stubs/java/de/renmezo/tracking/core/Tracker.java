// Stand-in for the maker's tracking library: a tracker that keeps what it is given in memory and sends nothing.
package de.renmezo.tracking.core;

import de.renmezo.tracking.core.model.TrackingType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Also the player's listener, ad listener and controls callback, so player events are recorded
 * as well.
 */
public class Tracker extends com.glomex.vvsplayer.b.c_2
        implements com.glomex.vvsplayer.a.g, com.glomex.vvsplayer.widget.a.a_2 {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private boolean active = true;

    public void add(Object component) {
    }

    public void track(String name, TrackingType type, String event, Map<String, String> properties, Object extra) {
        record(type + " " + name + " " + event + " " + properties);
    }

    /** Events are recorded only while the tracker is active. */
    protected void record(String event) {
        if (active) {
            events.add(event);
        }
    }

    /** Everything recorded so far, oldest first. */
    public List<String> getEvents() {
        return events;
    }

    public void setActive(boolean active) {
        events.add("active " + active);
        this.active = active;
    }

    public void setLive(boolean live) {
        record("live " + live);
    }

    public void setScreenMode(String mode) {
        record("screen mode " + mode);
    }

    public void setConnectionType(String type) {
        record("connection " + type);
    }

    public void onStreamRequestStarted() {
        record("stream request started");
    }

    public void onStreamRequestFinished() {
        record("stream request finished");
    }

    public void trackError(Exception error) {
        record("error " + error);
    }

    @Override
    public void g() {
        record("ready");
    }

    @Override
    public void h() {
        record("paused");
    }

    @Override
    public void i() {
        record("started");
    }

    @Override
    public void a(com.glomex.vvsplayer.a.c_2 event) {
        record("ad started " + event.b());
    }

    @Override
    public void c(com.glomex.vvsplayer.a.c_2 event) {
        record("ad ended " + event.b());
    }

    @Override
    public void a(boolean playing) {
        record(playing ? "controls play" : "controls pause");
    }
}
