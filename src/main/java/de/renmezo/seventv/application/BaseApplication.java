package de.renmezo.seventv.application;

import android.app.Application;

/**
 * Base class for the app's application, which owns the application component.
 */
public abstract class BaseApplication extends Application {

    /**
     * Subclasses own the component and hand it out to everything that injects.
     */
    public abstract ApplicationComponent getComponent();
}
