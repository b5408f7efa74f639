/*
 * Dagger module creating the four backend repositories, video, show, provider and EPG, each built
 * once per application component. All four get the same base URL and the shared Jackson mapper.
 */
package de.renmezo.seventv.middleware;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import de.renmezo.kabeleins.R;
import de.renmezo.seventv.middleware.repository.EpgRepository;
import de.renmezo.seventv.middleware.repository.ProviderRepository;
import de.renmezo.seventv.middleware.repository.ShowRepository;
import de.renmezo.seventv.middleware.repository.VideoRepository;

/**
 * Provides the repositories of the content backend, whose address is the api_base_url string.
 */
@Module
public class AppMiddleware {

    @Provides @Singleton
    VideoRepository provideVideoRepository(Application application, ObjectMapper mapper) {
        // Application comes from ApplicationCallbacks, and the mapper, set to ignore unknown
        // fields, comes from the same module.
        return new VideoRepository(application.getString(R.string.api_base_url), mapper);
    }

    @Provides @Singleton
    ShowRepository provideShowRepository(Application application, ObjectMapper mapper) {
        return new ShowRepository(application.getString(R.string.api_base_url), mapper);
    }

    @Provides @Singleton
    ProviderRepository provideProviderRepository(Application application, ObjectMapper mapper) {
        return new ProviderRepository(application.getString(R.string.api_base_url), mapper);
    }

    @Provides @Singleton
    EpgRepository provideEpgRepository(Application application, ObjectMapper mapper) {
        return new EpgRepository(application.getString(R.string.api_base_url), mapper);
    }
}
