package com.dradaria.mobility;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Starts the app: the Android host, Robolectric, launches MainActivity against the web server
 * stand-in that is already running (see the README), then shows what the launch set up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device's id, which a real device's OS holds and Robolectric leaves unset.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        Robolectric.buildActivity(MainActivity.class).setup();

        SharedPreferences storage = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);
        TestWebServer.waitUntil(() -> storage.contains("PUSH_NOTIFICATION_TOKEN"));
        for (NotificationChannel channel : context.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("channel " + channel.getId() + " \"" + channel.getName() + "\", importance " + channel.getImportance());
        }
        long firstPull = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs();
        System.out.println("daily pull armed, first at " + new Date(firstPull));
        System.out.println("push token registered: " + storage.getString("PUSH_NOTIFICATION_TOKEN", null));
    }
}
