/*
 * Builds the application-wide dependency component when the process starts and injects the
 * analytics service and lifecycle callbacks into itself. It then starts crash reporting and
 * analytics, registers the activity lifecycle callbacks and schedules recommendations. On a memory
 * trim it drops Glide's in-memory image cache and requests a garbage collection.
 */
package de.renmezo.seventv.application;

import com.bumptech.glide.Glide;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.analytics.LifecycleCallbacks;
import de.renmezo.seventv.injection.ApplicationInjectable;
import de.renmezo.seventv.middleware.AppMiddleware;
import de.renmezo.seventv.recommendation.RecommendationsService;

import net.hockeyapp.android.CrashManager;

import javax.inject.Inject;

public class SevenTvApplication extends BaseApplication implements ApplicationInjectable {

    private static SevenTvApplication instance;

    @Inject
    AnalyticsService analyticsService;

    @Inject
    LifecycleCallbacks lifecycleCallbacks;

    private ApplicationComponent component;

    @Override
    public ApplicationComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        component = ComponentBuilder.create()
            .callbacks(new ApplicationCallbacks(this))
            .middleware(new AppMiddleware())
            .build();

        // Injection has to finish before analyticsService and lifecycleCallbacks are used below.
        component.inject(this);

        CrashManager.register(this, getResources().getString(R.string.hockey_key), new CrashListener());
        analyticsService.start();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // The interval argument evaluates to 1000 * 60 * 2 = 120000.
        RecommendationsService.scheduleRecommendations(this, 1000 * 60 * 2);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The memory cache is cleared at every trim level, not only at the severe ones.
        Glide.get(this).clearMemory();

        System.gc();
    }

}
