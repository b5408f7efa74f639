package de.renmezo.seventv.fragments.helper;

/**
 * Steps through a player's playlist.
 */
public interface PlaybackNavigation {
    /**
     * Called on key up of the media next key, never while an ad plays.
     */
    void playNext();

    void playPrevious();
}
