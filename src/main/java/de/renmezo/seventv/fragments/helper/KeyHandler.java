package de.renmezo.seventv.fragments.helper;

import android.view.KeyEvent;

import de.renmezo.seventv.analytics.AnalyticsService;
import de.renmezo.seventv.model.Video;

/**
 * Remote media keys for a player: play/pause go to the player control, next/previous to the
 * playlist. Media keys are consumed on down and acted on at key up, and ignored while an ad plays;
 * back and all other keys are left to the activity.
 */
public class KeyHandler {
    private final com.glomex.vvsplayer.b.a_2 playerControl;
    private final PlaybackNavigation navigation;
    private final PlaybackEvents playbackEvents = new PlaybackEvents();
    /**
     * Only PlaybackEvents sets and clears this flag. It starts false, so keys act until the first
     * ad starts.
     */
    private boolean adPlaying;

    public KeyHandler(AnalyticsService analyticsService, com.glomex.vvsplayer.b.a_2 playerControl,
            PlaybackNavigation navigation) {
        this.playerControl = playerControl;
        this.navigation = navigation;
    }

    public void setVideo(Video video) {
    }

    public PlaybackEvents getPlaybackEvents() {
        return playbackEvents;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        // Down events still return true below, so the activity never gets half of a media key
        // press; the action runs once, on key up.
        boolean act = event.getAction() == KeyEvent.ACTION_UP && !adPlaying;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (act) {
                    // The toggle reads the player's state at the moment of key up.
                    if (playerControl.isPlaying()) {
                        playerControl.pause();
                    } else {
                        playerControl.start();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (act) {
                    playerControl.start();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (act) {
                    playerControl.pause();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // When navigation is null, next and previous are consumed without any effect.
                if (act && navigation != null) {
                    navigation.playNext();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (act && navigation != null) {
                    navigation.playPrevious();
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // The player control has no seeking, so these keys are only consumed.
                return true;
            default:
                return false;
        }
    }

    /**
     * Playback and ad-break callbacks of the player; they note whether an ad is playing.
     */
    public class PlaybackEvents {
        public void onContentStarted() {
            // Content start also clears the flag, so a missed ad-end callback cannot block the
            // keys for the rest of playback.
            adPlaying = false;
        }

        public void onContentPaused() {
        }

        public void onContentCompleted() {
        }

        public void onPrerollStarted() {
            adPlaying = true;
        }

        public void onPrerollEnded() {
            adPlaying = false;
        }

        public void onMidrollStarted() {
            adPlaying = true;
        }

        public void onMidrollEnded() {
            adPlaying = false;
        }

        public void onPostrollStarted() {
            adPlaying = true;
        }

        public void onPostrollEnded() {
            adPlaying = false;
        }
    }
}
