/*
 * Collects the values of one recommendation card through chainable setters that store them in
 * fields and return the same instance, and build then turns them into a big-picture notification
 * in the recommendation category. The context must be set before build, because build uses it both
 * to create the notification builder and to look up the card colour. One instance can be reused
 * for several cards, and any value that is not set again keeps its earlier value.
 */
package de.renmezo.seventv.recommendation;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import de.renmezo.kabeleins.R;

import timber.log.Timber;

public class RecommendationBuilder {

    private int id;

    /**
     * Passed unchanged to the notification's priority.
     */
    private int priority;

    private int smallIcon;

    private String title;

    private String description;

    /**
     * Shown as the notification's large icon, the card image.
     */
    private Bitmap bitmap;

    /**
     * Optional; build adds it to the extras only when it is non-null.
     */
    private String backgroundUri;

    /**
     * Launched when the card is tapped; setAutoCancel then removes the notification.
     */
    private PendingIntent intent;

    private Context context;

    /**
     * Builds the recommendation notification from the values set on this builder.
     *
     * @return the notification to be shown
     */
    public Notification build() {
        Timber.d("Building notification");
        // A fresh bundle on each build, so a background URI from an earlier card is not carried
        // into a card whose URI is null.
        Bundle extras = new Bundle();
        if (backgroundUri != null) {
            Timber.d("Background - %s", backgroundUri);
            extras.putString(Notification.EXTRA_BACKGROUND_IMAGE_URI, backgroundUri);
        }
        // setOngoing keeps the card from being swiped away, and setLocalOnly keeps it from
        // bridging to connected devices. setExtras replaces the builder's extras with the bundle
        // above.
        return new NotificationCompat.BigPictureStyle(new NotificationCompat.Builder(context) //
            .setContentTitle(title) //
            .setContentText(description) //
            .setPriority(priority) //
            .setLocalOnly(true) //
            .setOngoing(true) //
            .setColor(ContextCompat.getColor(context, R.color.recommendationBackground)) //
            .setCategory(Notification.CATEGORY_RECOMMENDATION) //
            .setLargeIcon(bitmap) //
            .setSmallIcon(smallIcon) //
            .setContentIntent(intent) //
            .setAutoCancel(true) //
            .setExtras(extras)).build();
    }

    @Override public String toString() {
        return "RecommendationBuilder{" + ", mId=" + id + ", mPriority=" + priority + ", mSmallIcon=" + smallIcon
            + ", mTitle='" + title + '\'' + ", mDescription='" + description + '\'' + ", mBitmap='" + bitmap + '\''
            + ", mBackgroundUri='" + backgroundUri + '\'' + ", mIntent=" + intent + '}';
    }

    public RecommendationBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public RecommendationBuilder setIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public RecommendationBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public RecommendationBuilder setLargeIcon(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public RecommendationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public RecommendationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RecommendationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public RecommendationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public RecommendationBuilder setBackgroundUri(String backgroundUri) {
        this.backgroundUri = backgroundUri;
        return this;
    }
}
