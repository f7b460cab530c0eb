/*
 * Registers the app's notification channels on Android 8.0 and later. The default channel takes
 * its id from a string resource. Each content channel's id is its NotificationChannels ordinal
 * turned into a string, which is exactly what the notification classes pass when they publish.
 * Verse of the day and the default channel use default importance with true as the final flag; the
 * four other content channels use low importance with false.
 */
package com.dradaria.mobility.core.system.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.NotificationChannels;

public class NotificationChannelsCreator
{
    public static void createNotificationChannels(Context context)
    {
        // Notification channels exist only from API 26, so older versions skip registration
        // entirely.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationHelper.createNotificationChannel(context, context.getString(R.string.default_notification_channel_id),
                    "Ev\u00e9nements",
                    "",
                    NotificationManager.IMPORTANCE_DEFAULT, true);

            NotificationHelper.createNotificationChannel(context, NotificationChannels.VerseOfTheDay.ordinal()+"",
                    "Verset du jour",
                    "",
                    NotificationManager.IMPORTANCE_DEFAULT, true);

            // Because ids are ordinals, inserting or reordering enum constants changes them.
            // Channels created earlier, along with the user's settings for them, would then no
            // longer match the ids used when publishing.
            NotificationHelper.createNotificationChannel(context, NotificationChannels.QuoteOfTheDay.ordinal()+"",
                    "Citation du jour",
                    "",
                    NotificationManager.IMPORTANCE_LOW, false);

            NotificationHelper.createNotificationChannel(context, NotificationChannels.Teaching.ordinal()+"",
                    "Enseignement",
                    "",
                    NotificationManager.IMPORTANCE_LOW, false);

            NotificationHelper.createNotificationChannel(context, NotificationChannels.Thought.ordinal()+"",
                    "Pensée du jour",
                    "",
                    NotificationManager.IMPORTANCE_LOW, false);

            NotificationHelper.createNotificationChannel(context, NotificationChannels.ImageQuoteOfTheDay.ordinal()+"",
                    "Citation en image",
                    "",
                    NotificationManager.IMPORTANCE_LOW, false);
        }
    }
}
