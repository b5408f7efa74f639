/*
 * Turns integer message codes into an error dialog shown through the fragment's FragmentManager.
 * The fragment is held weakly so queued messages do not keep it alive, and a message that arrives
 * after it is gone or detached is dropped. Each known code picks the title, message,
 * negative-button text and action; unknown codes are ignored. The retry and negative buttons each
 * fire a one-shot PendingIntent that opens MainActivity with the action "retry", or with "quitApp"
 * or "stopPlayback".
 */
package de.renmezo.seventv.fragments.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.fragments.ErrorDialog;

import java.lang.ref.WeakReference;

public class WeakFragmentHandler extends Handler {
    private final WeakReference<Fragment> fragmentRef;

    public WeakFragmentHandler(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns the weak reference itself, not the fragment.
     */
    public WeakReference<Fragment> getFragmentRef() {
        return fragmentRef;
    }

    @Override
    public void handleMessage(Message msg) {
        if(fragmentRef.get() != null && fragmentRef.get().isAdded()) {

            Activity activity = fragmentRef.get().getActivity();
            String stopPlaybackAction = "stopPlayback";
            int titleText;
            int messageText;
            int actionText;
            String action;
            // Only 1425 leads to "quitApp"; the other four codes use "stopPlayback", and 1428 and
            // 1429 share a title but differ in the message.
            switch (msg.what) {
                case 1425:
                    titleText = R.string.failed_to_launch_app;
                    messageText = R.string.error_network_problems;
                    actionText = R.string.action_app_close;
                    action = "quitApp";
                    break;
                case 1429:
                    actionText = R.string.action_close;
                    titleText = R.string.video_error_media_video_error;
                    messageText = R.string.error_mds_client;
                    action = stopPlaybackAction;
                    break;
                case 1428:
                    actionText = R.string.action_close;
                    titleText = R.string.video_error_media_video_error;
                    messageText = R.string.error_try_again;
                    action = stopPlaybackAction;
                    break;
                case 1427:
                    actionText = R.string.action_close;
                    titleText = R.string.video_error_media_load_error;
                    messageText = R.string.error_try_again;
                    action = stopPlaybackAction;
                    break;
                case 1426:
                    actionText = R.string.action_close;
                    titleText = R.string.video_error_media_load_timeout;
                    messageText = R.string.video_error_media_io;
                    action = stopPlaybackAction;
                    break;
                default:
                    return;
            }
            // Both PendingIntents use request code 0, but their Intents have different actions, so
            // Android treats them as separate PendingIntents; FLAG_ONE_SHOT makes each usable
            // once.
            Intent retryIntent = new Intent(activity, MainActivity.class);
            retryIntent.setAction("retry");
            PendingIntent retryPendingIntent = PendingIntent.getActivity(activity, 0,
                    retryIntent, PendingIntent.FLAG_ONE_SHOT);

            Intent exitIntent = new Intent(activity, MainActivity.class);
            exitIntent.setAction(action);
            PendingIntent exitPendingIntent = PendingIntent.getActivity(activity, 0,
                    exitIntent, PendingIntent.FLAG_ONE_SHOT);

            // Shown with the tag "error" through the fragment's FragmentManager.
            new ErrorDialog.Builder()
                    .setTitle(titleText)
                    .setMessage(messageText)
                    .setPositiveAction(R.string.action_retry, retryPendingIntent)
                    .setNegativeAction(actionText, exitPendingIntent)
                    .build()
                    .show(fragmentRef.get().getFragmentManager(), "error");
        }
    }
}
