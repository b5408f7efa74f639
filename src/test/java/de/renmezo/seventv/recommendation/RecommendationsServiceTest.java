/*
 * Tests RecommendationsService. One run posts a recommendation notification for each distinct
 * latest or popular video, each opening MainActivity through a vod deep link, and a failed load
 * posts none. Scheduling twice keeps a single repeating alarm. runService() drives onHandleIntent
 * on a background thread while the test thread waits, then returns the notification manager the
 * cards were posted to.
 */
package de.renmezo.seventv.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

public class RecommendationsServiceTest extends AppTestBase {

    @Test
    public void latestAndPopularVideosBecomeOneDeepLinkedCardEach() throws Exception {
        NotificationManager manager = runService();
        // latest 3: v3, v1, v11; popular 3: v1, v13, v7 (v1 only once)
        Set<String> cards = new TreeSet<>();
        // Each card's content intent, icons, background image and category are checked, then the
        // card is reduced to "title / text -> deep link".
        for (Notification card : shadowOf(manager).getAllNotifications()) {
            Intent intent = shadowOf(card.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(R.drawable.brand_recommendation, card.getSmallIcon().getResId());
            assertNotNull(card.extras.getParcelable(Notification.EXTRA_LARGE_ICON));
            assertTrue(card.extras.getString(Notification.EXTRA_BACKGROUND_IMAGE_URI).endsWith("_large.png"));
            assertEquals(Notification.CATEGORY_RECOMMENDATION, card.category);
            // Cards go into a TreeSet, so the expected string is sorted by show title and does not
            // depend on posting order.
            cards.add(card.extras.getString(Notification.EXTRA_TITLE) + " / " + card.extras.getString(Notification.EXTRA_TEXT)
                    + " -> " + intent.getData());
        }
        // Five cards: the six picks with v1 counted once; the ProSieben show's card uses the
        // prosieben scheme, the others kabeleins.
        assertEquals("[Abenteuer Werkstatt / Der Motor springt an -> kabeleins://?type=vod&clipId=c1003, "
                + "Abenteuer Werkstatt / Folge 12: Der rote Käfer -> kabeleins://?type=vod&clipId=c1001, "
                + "Die Grill-Detektive / Folge 5: Brutzeln in Bremen -> kabeleins://?type=vod&clipId=c2001, "
                + "Galaxy Labor / Folge 20: Der Vulkan im Glas -> prosieben://?type=vod&clipId=c4001, "
                + "Mein Traumhaus am See / Folge 3: Ein Steg für Familie Brandt -> kabeleins://?type=vod&clipId=c3001]",
                cards.toString());
    }

    @Test
    public void failedLoadPostsNoCard() throws Exception {
        server.stop();
        // The failed load must not escape runService(), since run.get() would rethrow it, and it
        // leaves no notification.
        assertEquals(0, shadowOf(runService()).size());
    }

    @Test
    public void scheduleReplacesTheRepeatingAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        // The second argument is the delay in milliseconds before the first trigger, as the bounds
        // checked below show.
        RecommendationsService.scheduleRecommendations(app, 0);
        RecommendationsService.scheduleRecommendations(app, 60000);
        assertEquals(1, alarms.getScheduledAlarms().size()); // the second call replaced the first
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // The trigger must fall 60000 ms after some moment between before and the end of the
        // calls.
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60000);
        // The alarm fires a service PendingIntent aimed at RecommendationsService itself.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(RecommendationsService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /** Runs one update as the alarm would; onHandleIntent waits for the main thread, so it runs on another. */
    private NotificationManager runService() throws Exception {
        RecommendationsService service = Robolectric.setupService(RecommendationsService.class);
        FutureTask<Void> run = new FutureTask<>(() -> service.onHandleIntent(new Intent(service, RecommendationsService.class)), null);
        new Thread(run).start();
        // Polls until the task has finished, whether or not it threw.
        await(run::isDone);
        run.get(); // rethrows what the update threw
        // The service's notification manager holds what the run posted.
        return (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
