package de.renmezo.seventv.application;

/**
 * Entry point for building the application component.
 */
public final class ComponentBuilder {

    private ComponentBuilder() {
    }

    public static ApplicationComponent.Builder create() {
        // callbacks must be set before build. middleware may be left out, as it has a default
        // constructor.
        return DaggerApplicationComponent.builder();
    }
}
