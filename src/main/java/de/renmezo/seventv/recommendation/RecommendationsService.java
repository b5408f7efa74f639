/*
 * Refreshes the recommendation cards each time the service is started, which is usually by the
 * repeating alarm that scheduleRecommendations sets. onHandleIntent asks the repository for latest
 * and popular videos with a count of 3 each, merges them into one set, and builds and posts one
 * notification for each video that has an image, using a single shared RecommendationBuilder.
 * onCreate must inject videoRepository before onHandleIntent reads it. notificationManager and the
 * builder are assigned only when there are videos, just before showNotifications uses them. Any
 * exception during fetch or display is logged, and the run ends there.
 */
package de.renmezo.seventv.recommendation;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.deeplink.UrlBuilder;
import de.renmezo.seventv.injection.ComponentProvider;
import de.renmezo.seventv.middleware.repository.VideoRepository;
import de.renmezo.seventv.model.Video;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RecommendationsService extends IntentService {

    /**
     * A counter that advances once for each card built; it is the id that notify receives.
     */
    private int notificationId = 0;

    private NotificationManager notificationManager;

    private RecommendationBuilder recommendationBuilder;

    @Inject
    VideoRepository videoRepository;

    public RecommendationsService() {
        super("RecommendationsService");
    }

    @Override public void onCreate() {
        super.onCreate();
        ComponentProvider.get(getApplicationContext()).inject(this);
    }

    @Override protected void onHandleIntent(Intent intent) {
        Timber.d("Updating recommendation cards");

        try {
            // combineLatest emits only after both sources have emitted, and first takes that first
            // pairing. The null checks hand mergeVideos empty lists in place of null. toBlocking
            // holds the worker thread until that pairing arrives; an error or an empty completion
            // throws and is caught below.
            Set<Video> videos = Observable.combineLatest( //
                videoRepository.getLatestVideos(3).map(latest -> latest != null ? latest : java.util.Collections.<Video>emptyList()), //
                videoRepository.getPopularVideos(3).map(popular -> popular != null ? popular : java.util.Collections.<Video>emptyList()), //
                this::mergeVideos //
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).toBlocking().first();

            // With no videos, nothing is posted and notifications already shown stay as they are.
            if (videos.size() != 0) {
                notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // One builder serves every card in this run, and each card overwrites every field
                // that it sets.
                recommendationBuilder = new RecommendationBuilder().setContext(getApplicationContext());
                showNotifications(videos);
            }
        } catch (Exception e) {
            Timber.e(e, "Error updating recommendation cards");
        }
    }

    /**
     * Takes all the data that should be displayed as the recommendation
     * and sets it into the builder. Finally the builder builds it.
     * The notification id is incremented for each notification built
     *
     * @return the notification, the service will show to the user
     */
    private Notification buildNotification(int position, Video video) {
        Notification notification = null;

        try {
            // A video without an image yields null, which showNotifications skips.
            if (video.image != null) {
                String imageUrl = video.image.getLargeImageUrl();

                final int CARD_WIDTH = 313;
                final int CARD_HEIGHT = 176;

                // get blocks the worker thread until Glide has loaded the image scaled to 313 by
                // 176. A load failure surfaces as an ExecutionException.
                Bitmap imageBitmap = Glide.with(getApplicationContext())
                    .load(imageUrl)
                    .asBitmap()
                    .into(CARD_WIDTH, CARD_HEIGHT)
                    .get();

                // The priority falls with position: 3 for the first video, 2 for the second, down
                // to -2 for a sixth. The post-increment gives the builder the current id and
                // leaves the field one higher for the next card.
                notification = recommendationBuilder.setBackgroundUri(imageUrl)
                    .setId(notificationId++)
                    .setPriority(3 - position)
                    .setTitle(video.tvShowTitle)
                    .setDescription(video.title)
                    .setSmallIcon(getBrandDrawable(video.provider))
                    .setIntent(createContentIntent(video))
                    .setLargeIcon(imageBitmap)
                    .build();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            notification = null;
        }

        return notification;
    }

    private int getBrandDrawable(String brand) {
        String activeBrand = ChannelNames.getChannelName();

        int brandDrawable;

        // The provider-specific white logos are used only when no channel name is active. A
        // provider that is not among the seven listed names falls back to the generic
        // recommendation icon.
        if (TextUtils.isEmpty(activeBrand)) {
            // No active channel: use the provider's logo
            if (TextUtils.equals(brand, "ProSieben")) {
                brandDrawable = R.drawable.prosieben_white;
            } else if (TextUtils.equals(brand, "SAT.1")) {
                brandDrawable = R.drawable.sat1_white;
            } else if (TextUtils.equals(brand, "kabel eins")) {
                brandDrawable = R.drawable.kabeleins_white;
            } else if (TextUtils.equals(brand, "Sixx")) {
                brandDrawable = R.drawable.sixx_white;
            } else if (TextUtils.equals(brand, "SAT.1 Gold")) {
                brandDrawable = R.drawable.sat1gold_white;
            } else if (TextUtils.equals(brand, "ProSiebenMaxx")) {
                brandDrawable = R.drawable.p7maxx_white;
            } else if (TextUtils.equals(brand, "kabel eins Doku")) {
                brandDrawable = R.drawable.kabeleinsdoku_white;
            } else {
                brandDrawable = R.drawable.recommendation_7tv;
            }
        } else {
            // Active channel: use the app's own brand icon
            brandDrawable = R.drawable.brand_recommendation;
        }

        return brandDrawable;
    }

    /**
     * This decides what should happen, when the user clicks on the recommendation
     *
     * @return the pendingintent to be launched
     */
    private PendingIntent createContentIntent(Video video) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setAction(Intent.ACTION_VIEW);
        mainIntent.setData(UrlBuilder.buildVideoUri(video));

        // Every card uses request code 0, but the differing data URIs make each video's
        // PendingIntent distinct. FLAG_UPDATE_CURRENT refreshes an existing match instead of
        // creating a duplicate.
        return PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createServiceIntent(Context context) {
        return new Intent(context, RecommendationsService.class);
    }

    public static final void scheduleRecommendations(Context context, long delayMillis) {
        // A boolean resource switches the scheduling off entirely.
        if (!context.getResources().getBoolean(R.bool.recommendations_active)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code and the identical intent produce the same PendingIntent on every
        // call, so AlarmManager replaces the earlier alarm instead of adding another. For example,
        // a delay of 60000 gives a first run about a minute from now, then about every 7200000 ms,
        // and the system may shift those times.
        PendingIntent alarmIntent =
            PendingIntent.getService(context, 4212, createServiceIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        // repeats roughly every two hours
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + delayMillis,
            AlarmManager.INTERVAL_HOUR * 2,
            alarmIntent);
    }

    private void showNotifications(Collection<Video> videos) {
        int position = 0;
        // The position advances for every video, including those skipped for lacking an image, so
        // priorities follow the set's iteration order rather than the order of the fetch.
        for (Video video : videos) {
            Notification notification = buildNotification(position++, video);
            if (notification != null) {
                // The notification is posted under the counter's value after buildNotification has
                // advanced it.
                notificationManager.notify(notificationId, notification);
            }
        }
    }

    /**
     * Either argument may be null. Duplicates are dropped only where Video's equals and hashCode
     * treat them as equal, and the result has no defined order.
     */
    Set<Video> mergeVideos(Collection<Video> firstVideos, Collection<Video> secondVideos) {
        HashSet<Video> mergedVideos = new HashSet<>();
        if (firstVideos != null) {
            mergedVideos.addAll(firstVideos);
        }
        if (secondVideos != null) {
            mergedVideos.addAll(secondVideos);
        }
        return mergedVideos;
    }
}
