/*
 * Checks the application's start-up work: its component, crash reporting, the session start event,
 * lifecycle logging and the alarm that schedules recommendations.
 */
package de.renmezo.seventv.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.recommendation.RecommendationsService;
import de.renmezo.tracking.core.Tracker;

import net.hockeyapp.android.CrashManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

public class SevenTvApplicationTest extends AppTestBase {

    @Test
    public void startBuildsInjectsRegistersAndSchedules() {
        long before = System.currentTimeMillis();
        // Robolectric has already created and started the application before the test body runs.
        SevenTvApplication app = (SevenTvApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getComponent());

        assertEquals("hockey-app-id", CrashManager.getIdentifier());
        assertTrue(CrashManager.getListener() instanceof CrashListener);

        Tracker tracker = ReflectionHelpers.getField(app.analyticsService, "tracker");
        assertTrue(tracker.getEvents().contains("PSM_TRACKING_TYPE_EVENT Session Start {}"));

        // A debug tree is planted only around launch so the lifecycle log reaches ShadowLog.
        // Uprooting it in finally keeps it out of other tests even if launch fails.
        Timber.plant(new Timber.DebugTree());
        try {
            launch();
        } finally {
            Timber.uprootAll();
        }
        assertTrue(ShadowLog.getLogsForTag("LifecycleCallbacks").stream().anyMatch(log -> log.msg.equals("MainActivity created")));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(2 * AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        // With before taken at the start of the test, the first trigger must fall more than one
        // minute and at most two minutes after it.
        assertTrue(alarm.getTriggerAtMs() <= before + 120000 && alarm.getTriggerAtMs() > before + 60000);
        // The alarm's pending intent must target the recommendations service.
        assertEquals(RecommendationsService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
