/*
 * Dagger module that supplies the analytics objects. One provider builds the Google Analytics
 * object f_2 from a token held in a string resource. The other builds a single AnalyticsService
 * that joins the composite Tracker from TrackerSetup with an AnalyticsTracker wrapping that f_2
 * object. Dagger fills the f_2 parameter of the second provider through the first.
 */
package de.renmezo.seventv.analytics;

import android.app.Application;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.f_2;

import de.renmezo.kabeleins.R;
import de.renmezo.tracking.core.Tracker;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {

    @Provides
    public f_2 provideGoogleAnalytics(Application application) {
        String googleAnalyticsToken = application.getString(R.string.google_analytics_token);
        return c_2.a(application).a(googleAnalyticsToken);
    }

    @Provides
    @Singleton
    public AnalyticsService provideAnalyticsService(Application application,
                                                    f_2 googleAnalytics,
                                                    ObjectMapper objectMapper,
                                                    SharedPreferences sharedPreferences) {
        // Read from a boolean resource; in the shown code it only decides whether AnalyticsTracker
        // writes its log lines.
        boolean isDebug = application.getResources().getBoolean(R.bool.debug);

        // The last two arguments enable the adjust part and the mixpanel part of TrackerSetup, in
        // that order.
        TrackerSetup trackerSetup = new TrackerSetup(application, sharedPreferences, true, true);
        Tracker tracker = trackerSetup.getTracker();

        AnalyticsTracker analyticsTracker = new AnalyticsTracker(application, googleAnalytics, isDebug);

        return new AnalyticsService(tracker, analyticsTracker, objectMapper, sharedPreferences);
    }
}
