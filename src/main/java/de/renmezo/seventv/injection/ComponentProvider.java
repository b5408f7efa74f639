/*
 * Static lookups that cast the application context or an activity to its injectable interface; an
 * application or activity that does not implement the interface throws ClassCastException.
 */
package de.renmezo.seventv.injection;

import android.app.Activity;
import android.content.Context;

import de.renmezo.seventv.activities.ActivityInjector;
import de.renmezo.seventv.application.ApplicationComponent;

/**
 * Looks up the application component and the activities' injectors.
 */
public final class ComponentProvider {

    private ComponentProvider() {
    }

    public static ApplicationComponent get(Context context) {
        return ((ApplicationInjectable) context.getApplicationContext()).getComponent();
    }

    public static ActivityInjector from(Activity activity) {
        return ((ActivityInjectable) activity).getInjector();
    }
}
