package de.renmezo.seventv.injection;

import de.renmezo.seventv.activities.ActivityInjector;

/**
 * Implemented by activities that own an injector.
 */
public interface ActivityInjectable {

    /**
     * ComponentProvider.from casts activities to this type, so every injected activity must
     * implement it.
     */
    ActivityInjector getInjector();
}
