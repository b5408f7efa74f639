package de.renmezo.seventv.fragments;

/**
 * Screens that MainActivity's retry action can load again.
 */
public interface DetailsCallbacks {
    /**
     * Each retry calls this again, so it must be able to run repeatedly.
     */
    void reload();
}
