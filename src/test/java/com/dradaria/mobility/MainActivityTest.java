/*
 * Launches MainActivity through Robolectric and checks what the launch sets up. It covers the
 * events channel, five numbered content channels with their importances, the daily pull alarm, the
 * enabled boot receiver, the analytics plugin registration, and the push token registration.
 * assertDailyAlarmArmed is shared with BootBroadcastReceiverTest.
 */
package com.dradaria.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dradaria.mobility.core.system.broadcastReceiver.BootBroadcastReceiver;
import com.dradaria.mobility.core.system.broadcastReceiver.NotificationsPullBroadcastReceiver;
import com.getcapacitor.community.firebaseanalytics.FirebaseAnalytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestWebServer server = new TestWebServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launchCreatesChannelsArmsAlarmEnablesBootReceiverAndRegistersToken() throws Exception {
        // Set before launch, since the token registration that carries this id as deviceId begins
        // during setup.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        // setup runs the activity through create, start and resume before any check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notificationManager.getNotificationChannel(context.getString(R.string.default_notification_channel_id)).getImportance());
        // Channel "0", the verse of the day, has default importance; channels "1" to "4" are low.
        int[] importances = {NotificationManager.IMPORTANCE_DEFAULT, NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_LOW};
        for (int channel = 0; channel < importances.length; channel++) {
            // Channel ids are the indexes as strings: "" + 0 gives "0".
            assertEquals(importances[channel], notificationManager.getNotificationChannel("" + channel).getImportance());
        }

        assertDailyAlarmArmed(context);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, BootBroadcastReceiver.class)));
        // registeredPlugins is the list kept by BridgeActivity's registerPlugin.
        assertTrue(activity.registeredPlugins.contains(FirebaseAnalytics.class));

        SharedPreferences storage = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);
        // Registration runs asynchronously; once the token is stored, exactly one registration
        // with this token and device id must have reached the server.
        TestWebServer.waitUntil(() -> storage.contains("PUSH_NOTIFICATION_TOKEN"));
        server.assertRegistered(storage.getString("PUSH_NOTIFICATION_TOKEN", null), "device-1");
    }

    /** One inexact daily RTC_WAKEUP alarm, first at the next 08:00, that reaches the pull receiver. */
    static void assertDailyAlarmArmed(Context context) {
        ShadowAlarmManager alarmManager = shadowOf(context.getSystemService(AlarmManager.class));
        // Exactly one alarm may be scheduled, so any extra alarm set during launch or boot fails
        // the check.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.getNextScheduledAlarm();
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime next = LocalDate.now().atTime(LocalTime.of(8, 0));
        // At 07:59 the next trigger is 08:00 today; at 08:00 itself or later, because !isBefore
        // includes equality, it is 08:00 tomorrow.
        if (!now.isBefore(next)) next = next.plusDays(1);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Compared in epoch milliseconds in the system zone, so the trigger must be 08:00 local
        // time to the millisecond.
        assertEquals(next.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        // INTERVAL_DAY makes the alarm repeat every 24 hours after its first trigger.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The PendingIntent's saved intent shows where the alarm leads: an explicit receiver
        // component plus the puller action.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationsPullBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.dradaria.mobility.NotificationsPuller", intent.getAction());
    }
}
