/*
 * Dagger module built around one activity; it hands out a Glide request manager tied to that
 * activity, so image loads follow the activity's lifecycle.
 */
package de.renmezo.seventv.activities;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the objects bound to one activity.
 */
@Module
public class ActivityCallbacks {

    private final Activity activity;

    public ActivityCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Provides
    RequestManager provideImageLoader() {
        return Glide.with(activity);
    }
}
