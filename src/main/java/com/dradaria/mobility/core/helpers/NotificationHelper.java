/*
 * Static helpers that decide whether a notification kind may be shown, create channels and post
 * notifications. A kind counts as enabled only when both the system channel and the app's own
 * stored setting allow it; the system check reads the channel named by the enum ordinal, and the
 * app check reads a "1"/"0" string from the CapacitorStorage preferences. Posting builds a tap
 * intent back to MainActivity carrying a caller-chosen action and shows a big-text or big-picture
 * notification. Every method catches its own exceptions and logs or returns a fallback instead of
 * throwing.
 */
package com.dradaria.mobility.core.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dradaria.mobility.MainActivity;
import com.dradaria.mobility.R;
import com.dradaria.mobility.core.interfaces.NotificationChannels;

public class NotificationHelper {
    /**
     * Joins both checks with &&, so the app setting is read only when the OS check passes; a
     * channel with importance above NONE but a stored "0" still yields false. Any exception yields
     * false.
     */
    public static boolean isNotificationChannelEnabled(Context context, NotificationChannels notificationChannel)
    {
        try
        {
            return isNotificationChannelEnabledOnOS(context, notificationChannel) && isNotificationChannelEnabledOnApp(context, notificationChannel);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * On API 26 and later, looks up the channel whose id is the kind's ordinal as a string
     * (QuoteOfTheDay gives "1") and reports it off only when its importance is NONE. Older
     * versions have no channels, so the app-wide notification switch decides. If anything throws,
     * such as reading importance from a channel never created, which the lookup returns as null,
     * it reports enabled and leaves the decision to the app setting.
     */
    public static boolean isNotificationChannelEnabledOnOS(Context context, NotificationChannels notificationChannel) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "" + notificationChannel.ordinal();

                if(TextUtils.isEmpty(channelId)) return true;

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel localNotificationChannel = notificationManager.getNotificationChannel(channelId);

                if(localNotificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }

                return true;
            } else {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Uses the kind's enum name as the preference key and reads it from CapacitorStorage, where
     * "1" means on. A missing key falls back to "1" only for VerseOfTheDay, so that kind starts on
     * and the rest start off; QuoteOfTheDay with no stored value reads "0" and returns false. A
     * failed read also returns false.
     */
    public static boolean isNotificationChannelEnabledOnApp(Context context, NotificationChannels notificationChannel) {
        try {
            String notificationChannelSettingKey = "";

            switch (notificationChannel) {
                case VerseOfTheDay:
                    notificationChannelSettingKey = "VerseOfTheDay";
                    break;
                case QuoteOfTheDay:
                    notificationChannelSettingKey = "QuoteOfTheDay";
                    break;
                case ImageQuoteOfTheDay:
                    notificationChannelSettingKey = "ImageQuoteOfTheDay";
                    break;
                case Thought:
                    notificationChannelSettingKey = "Thought";
                    break;
                case Teaching:
                    notificationChannelSettingKey = "Teaching";
                    break;
            }

            boolean defaultValue = notificationChannel == NotificationChannels.VerseOfTheDay;

            // Only an exact "1" counts as on; any other stored text, such as "true", reads as off.
            String enabledString = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE).getString(notificationChannelSettingKey, defaultValue ? "1" : "0");

            return enabledString.equals("1");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers the channel on API 26 and later and does nothing on older versions, which have no
     * channels; failures are logged and swallowed. The channelId given here is the one
     * publishTextNotification and publishImageNotification must pass.
     */
    public static void createNotificationChannel(final Context context, final String channelId, final CharSequence channelName, final String channelDescription, final int channelImportance, final boolean shouldShowBadge) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
                channel.setDescription(channelDescription);
                channel.setShowBadge(shouldShowBadge);

                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a big-text notification on channelId, showing notificationContent in full when
     * expanded; tapping opens MainActivity with notificationAction as the intent action. Posting
     * again with the same notificationId replaces the notification already shown.
     */
    public static void publishTextNotification(Context context, String channelId, int notificationId, String notificationTitle, String notificationContent, String notificationAction) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and hands it the intent
            // through onNewIntent instead of starting a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(notificationAction);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    ;

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // notificationId is a unique int for each notification that you must define
            NotificationManagerCompat.from(context).notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as publishTextNotification, but the image serves as both the large icon and the
     * expanded picture, with notificationTitle and notificationContent as the expanded title and
     * summary.
     */
    public static void publishImageNotification(Context context, String channelId, int notificationId, String notificationTitle, String notificationContent, String notificationAction, Bitmap image) {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(notificationAction);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(notificationTitle);
            bigPictureStyle.setSummaryText(notificationContent);
            bigPictureStyle.bigPicture(image);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setLargeIcon(image)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationContent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setStyle(bigPictureStyle)
                    .setContentIntent(pendingIntent)
                    ;

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // notificationId is a unique int for each notification that you must define
            NotificationManagerCompat.from(context).notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
