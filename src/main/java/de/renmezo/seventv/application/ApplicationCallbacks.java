package de.renmezo.seventv.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application and the objects shared across the whole app.
 */
@Module
public class ApplicationCallbacks {

    private final Application application;

    public ApplicationCallbacks(Application application) {
        this.application = application;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    /**
     * There is one instance app-wide, and AnalyticsService keeps the opt-out flag and the client
     * id in it.
     */
    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * Shared by all repositories. BaseRepository also turns off failing on unknown fields for each
     * reader.
     */
    @Provides
    @Singleton
    ObjectMapper provideObjectMapper() {
        // The backend may send more fields than the model declares.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
}
