package de.renmezo.seventv.injection;

import de.renmezo.seventv.application.ApplicationComponent;

/**
 * Implemented by the application that owns the application component.
 */
public interface ApplicationInjectable {

    /**
     * ComponentProvider.get casts the application to this type, so the application must implement
     * it.
     */
    ApplicationComponent getComponent();
}
