package de.renmezo.seventv.activities;

import android.app.Activity;

import com.b.a.g_2;
import com.b.a.j_2;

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
    j_2 provideImageLoader() {
        return g_2.b(activity);
    }
}
