/*
 * Activity lifecycle listener that writes one Timber debug line per transition, naming the
 * activity and the state it entered; it keeps no state and changes nothing.
 */
package de.renmezo.seventv.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Logs the activities' lifecycle.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The injectable no-argument constructor lets Dagger create it without a provider method in a
     * module.
     */
    @Inject
    public LifecycleCallbacks() {
    }

    private static void log(Activity activity, String state) {
        // The simple class name keeps the line short, e.g. a resumed MainActivity logs
        // "MainActivity resumed".
        Timber.d("%s %s", activity.getClass().getSimpleName(), state);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    /**
     * Saving instance state is the one callback left unlogged.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
