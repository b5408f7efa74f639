package de.renmezo.seventv.analytics;

import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.TvShow;
import de.renmezo.tracking.core.Tracker;
import de.renmezo.tracking.core.model.TrackingType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import timber.log.Timber;

/**
 * The app's single entry point for tracking. Screens and app links go to Google Analytics through
 * the AnalyticsTracker and as events to the Tracker, unless the user disabled tracking. The opt-out
 * and the client id are kept in the SharedPreferences.
 */
public class AnalyticsService {

    private static final String TRACKING_DISABLED_KEY = "tracking_disabled";
    private static final String CLIENT_ID_KEY = "client_id";

    private final Tracker tracker;
    private final AnalyticsTracker analyticsTracker;
    private final ObjectMapper objectMapper;
    private final SharedPreferences preferences;
    private String trackingProperty;
    private String currentScreen;

    public AnalyticsService(Tracker tracker, AnalyticsTracker analyticsTracker, ObjectMapper objectMapper,
                            SharedPreferences preferences) {
        this.tracker = tracker;
        this.analyticsTracker = analyticsTracker;
        this.objectMapper = objectMapper;
        this.preferences = preferences;
    }

    /**
     * Applies the stored opt-out to the AnalyticsTracker and tracks the start of the session.
     */
    public void start() {
        // The stored flag decides each session, and no session start event is sent while tracking
        // is disabled.
        if (isTrackingDisabled()) {
            analyticsTracker.optOut();
        } else {
            analyticsTracker.optIn();
            trackEvent("Session", "Start", new HashMap<>());
        }
    }

    /**
     * Takes the content configuration loaded by the AsyncLoader; null (a failed load) keeps the
     * previous values.
     */
    public void setContent(String json) {
        if (json == null) {
            return;
        }
        try {
            // A missing or null field sets the property to null, replacing an earlier value. Only
            // unparsable JSON keeps the old one.
            trackingProperty = objectMapper.readTree(json).path("trackingProperty").asText(null);
        } catch (Exception e) {
            Timber.e(e, "Invalid content configuration");
        }
    }

    public String getTrackingProperty() {
        return trackingProperty;
    }

    /**
     * A random id created on first use and kept from then on.
     */
    public String getClientId() {
        // Created once and then read back under the same key, so the id stays the same across app
        // restarts.
        String clientId = preferences.getString(CLIENT_ID_KEY, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString(CLIENT_ID_KEY, clientId).apply();
        }
        return clientId;
    }

    public boolean isTrackingDisabled() {
        return preferences.getBoolean(TRACKING_DISABLED_KEY, false);
    }

    /**
     * Flips the stored opt-out. Opting out is reported for the current screen before the
     * AnalyticsTracker is told.
     */
    public void toggleTracking() {
        // currentScreen is the last screen passed to trackScreen, or null before any screen was
        // tracked.
        boolean disable = !isTrackingDisabled();
        if (disable) {
            // The opt-out is reported before optOut is applied, and the preference is written only
            // after the tracker calls.
            analyticsTracker.trackOptOut(currentScreen);
            analyticsTracker.optOut();
        } else {
            analyticsTracker.optIn();
        }
        preferences.edit().putBoolean(TRACKING_DISABLED_KEY, disable).apply();
    }

    /**
     * When tracking is enabled, provider must not be null, because its id goes into the event.
     */
    public void trackAppLaunch(String screen, Provider provider) {
        if (!isTrackingDisabled()) {
            analyticsTracker.trackAppLink(screen, provider);
            Map<String, String> properties = new HashMap<>();
            properties.put("Screen", screen);
            properties.put("Provider", provider.id);
            trackEvent("App Link", "AppLinkClicked", properties);
        }
    }

    public void trackHomeScreen() {
        trackScreen("Home", null, null);
    }

    public void trackSearch() {
        trackScreen("Search", null, null);
    }

    public void trackPage(String page) {
        trackScreen(page, null, null);
    }

    /**
     * tvShow must not be null; its provider is reported as the channel and its title as the
     * format.
     */
    public void trackTvShow(TvShow tvShow) {
        trackScreen("TV Show", tvShow.provider, tvShow.title);
    }

    public void trackProvider(String provider) {
        trackScreen("Mediathek", provider, null);
    }

    public void trackLiveTvScreen() {
        // The app's channel name is used here both as the app channel and as the screen's channel.
        trackScreen("Live TV", ChannelNames.getChannelName(), null);
    }

    private void trackScreen(String screen, String channel, String format) {
        // This is noted even while tracking is disabled, so toggleTracking can report the screen
        // the user opts out on.
        currentScreen = screen;
        if (!isTrackingDisabled()) {
            // The app's channel name is always sent. A null channel or format is left out of the
            // event properties.
            analyticsTracker.trackScreen(screen, ChannelNames.getChannelName(), channel, format, null);
            Map<String, String> properties = new HashMap<>();
            properties.put("Screen", screen);
            if (channel != null) {
                properties.put("Channel", channel);
            }
            if (format != null) {
                properties.put("Format", format);
            }
            trackEvent("Screen", "ScreenView", properties);
        }
    }

    private void trackEvent(String name, String event, Map<String, String> properties) {
        tracker.track(name, TrackingType.PSM_TRACKING_TYPE_EVENT, event, properties, null);
    }
}
