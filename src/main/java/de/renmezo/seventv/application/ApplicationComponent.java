/*
 * Root Dagger component that joins the app-wide modules; its singletons, such as the shared
 * preferences, the object mapper and the repositories, live as long as the built component.
 */
package de.renmezo.seventv.application;

import javax.inject.Singleton;

import dagger.Component;
import de.renmezo.seventv.activities.ActivityCallbacks;
import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.analytics.AnalyticsModule;
import de.renmezo.seventv.middleware.AppMiddleware;
import de.renmezo.seventv.recommendation.RecommendationsService;

/**
 * The application-wide component. Activities get their own injector from it.
 */
@Singleton
@Component(modules = {ApplicationCallbacks.class, AppMiddleware.class, AnalyticsModule.class})
public interface ApplicationComponent {

    void inject(SevenTvApplication application);

    void inject(RecommendationsService service);

    // Each activity calls this with its own ActivityCallbacks, since that module carries the
    // activity the Glide binding uses.
    ActivityInjector createInjector(ActivityCallbacks callbacks);

    // ApplicationCallbacks has no no-argument constructor, so callbacks() must be set before
    // build().
    @Component.Builder
    interface Builder {
        Builder callbacks(ApplicationCallbacks callbacks);

        Builder middleware(AppMiddleware middleware);

        ApplicationComponent build();
    }
}
