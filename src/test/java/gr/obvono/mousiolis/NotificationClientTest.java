/*
 * Robolectric tests launch NotificationClient fresh for each test, then drive its static helpers
 * and SampleSchedulingService directly. They check results through the shadow notification, alarm
 * and power managers. Period state is static on SampleSchedulingService, and check() keeps the
 * needed order: set the period, write it with writeSettings_JJ, then build a service and call
 * sendNotification. Every notification is read from the single id 1.
 */
package gr.obvono.mousiolis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationClientTest {

    private Application app;
    private NotificationClient activity;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // NotificationClient keeps the manager of an earlier test's application
        Field manager = NotificationClient.class.getDeclaredField("m_notificationManager");
        manager.setAccessible(true);
        // A null target is accepted because the field is static. Without this reset, notifications
        // would go to an earlier test's manager, which notifications() never inspects.
        manager.set(null, null);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Launching through the package's launch intent makes the manifest choose the activity,
        // which launcherStartsNotificationClient relies on; setup() runs the activity up to
        // resumed.
        activity = Robolectric.buildActivity(NotificationClient.class, launcher).setup().get();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // peek leaves the alarm scheduled, so one test can call alarm() several times and see the
        // same alarm.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private String text() {
        // Throws if no notification 1 exists, so tests that expect none call getNotification(1)
        // directly instead.
        return String.valueOf(notifications().getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void setLastPeriodDaysAgo(int days) {
        // days is multiplied by a long, so the product is computed in long without overflow; 14
        // gives now minus 1209600000 ms, and a negative value puts the date in the future.
        SampleSchedulingService.setStrLastPeriod(new SimpleDateFormat("dd-MM-yyyy")
                .format(new Date(System.currentTimeMillis() - days * AlarmManager.INTERVAL_DAY)));
        SampleSchedulingService.setlPeriodDuration(28);
    }

    private void check(int daysAgo) {
        setLastPeriodDaysAgo(daysAgo);
        NotificationClient.writeSettings_JJ();
        // A new service instance is created on each call, and sendNotification runs directly with
        // no alarm involved.
        Robolectric.setupService(SampleSchedulingService.class).sendNotification();
    }

    @Test
    public void launcherStartsNotificationClient() {
        assertSame(activity, NotificationClient.m_instance);
    }

    @Test
    public void writeSettingsStoresPeriod() {
        SampleSchedulingService.setStrLastPeriod("03-11-2026");
        SampleSchedulingService.setlPeriodDuration(30);
        NotificationClient.writeSettings_JJ();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("03-11-2026", settings.getString("MyLastPeriod_J", null));
        // The duration is stored as a long, so it must be read with getLong.
        assertEquals(30, settings.getLong("MyPeriodDuration_J", 0));
    }

    @Test
    public void startTheClockSchedulesDailyAlarm() {
        NotificationClient.startTheClock();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().getIntervalMs());
        assertEquals(SampleAlarmReceiver.class.getName(),
                shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dailyAlarmNotifiesOvulation() throws Exception {
        setLastPeriodDaysAgo(14);
        NotificationClient.startTheClock();
        // Firing the PendingIntent and idling the main looper delivers the broadcast to
        // SampleAlarmReceiver. Robolectric records the started service without running it.
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SampleSchedulingService.class.getName(), started.getComponent().getClassName());
        // Passing on the same started intent keeps the wake-lock extra, which
        // completeWakefulIntent needs to release the lock checked below.
        Robolectric.setupService(SampleSchedulingService.class).onHandleIntent(started);
        assertEquals(app.getString(R.string.Ovulation), text());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        SampleSchedulingService.cancelNotification();
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void cycleRule() {
        check(13);
        assertEquals(app.getString(R.string.Fertile), text());
        check(10);
        assertEquals(app.getString(R.string.FertilePossible), text());
        check(5);
        // check(10) had just posted a notification, so this null shows that sendNotification
        // removes notification 1 when no window applies, rather than only skipping the post.
        assertNull(notifications().getNotification(1));
        check(-16); // last period in the future
        assertEquals(app.getString(R.string.Fertile), text());
        SampleSchedulingService.setStrLastPeriod("someday");
        NotificationClient.writeSettings_JJ();
        Robolectric.setupService(SampleSchedulingService.class).sendNotification();
        // A period string that cannot be parsed is reported as notification text, not thrown.
        assertEquals("formatter.parse error", text());
    }

    @Test
    public void notifyPostsAndReplacesInOneSlot() {
        NotificationClient.notify("first");
        NotificationClient.notify("second");
        Notification notification = notifications().getNotification(1);
        // Both posts use one id, so the second replaces the first instead of adding a second
        // notification.
        assertEquals(1, notifications().size());
        assertEquals("second", text());
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon_small, notification.getSmallIcon().getResId());
        assertEquals(NotificationClient.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cancelNotifyClearsAll() {
        NotificationClient.notify("text");
        NotificationClient.cancelNotify();
        assertEquals(0, notifications().size());
    }
}
