/*
 * Wakes the app once a day near 8:00 local time and, on each wake-up, asks every enabled content
 * channel to check for and publish that day's item. armNotificationsPullerLoop has to run first.
 * It enables this receiver as a component, builds a PendingIntent that carries the
 * NOTIFICATIONS_PULLER action back to this same class, and registers it with AlarmManager as an
 * inexact daily repeat. onReceive reacts only to that action. It takes one timestamp and hands it
 * to the five per-channel pull methods, and each pull is gated by whether its channel is enabled.
 */
package com.dradaria.mobility.core.system.broadcastReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.interfaces.broadcast.Intents;
import com.dradaria.mobility.core.system.notifications.ImageQuoteOfTheDayNotification;
import com.dradaria.mobility.core.system.notifications.QuoteOfTheDayNotification;
import com.dradaria.mobility.core.system.notifications.TeachingsNotification;
import com.dradaria.mobility.core.system.notifications.ThoughtsNotification;
import com.dradaria.mobility.core.system.notifications.VerseOfTheDayNotification;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;

public class NotificationsPullBroadcastReceiver extends BroadcastReceiver
{
    public static void armNotificationsPullerLoop(Context context)
    {
        Log.d(NotificationsPullBroadcastReceiver.class.getSimpleName(), "armed");

        // Enable the receiver component
        ComponentName receiver = new ComponentName(context, NotificationsPullBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();
        // The receiver must be enabled in the package manager, or the alarm's broadcast would not
        // be delivered to it. DONT_KILL_APP keeps the running process alive while the component
        // state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Initialize our alarm manager
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, NotificationsPullBroadcastReceiver.class);
        i.setAction(Intents.NOTIFICATIONS_PULLER);
        // Request code 0 plus the explicit class and action identify the alarm. A later call
        // builds an equal intent, gets a matching PendingIntent, and so replaces the registered
        // alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0 /* No flags */);

        if(am != null)
        {
            // Set the alarm to start at about 8:00 AM...
            GregorianChronology chronology = GregorianChronology.getInstance();
            DateTime dateTime = DateTime.now();

            // A time at or past 8:00 moves the first trigger to the next day. For example, 14:30
            // on day 5 gives day 6 at 8:00, while 07:59 on day 5 gives day 5 at 8:00.
            if(dateTime.getHourOfDay() >= 8)
            {
                dateTime = dateTime.plusDays(1);
            }

            // Rebuilds the chosen date at exactly 08:00:00.000 using the Gregorian chronology in
            // the default time zone, so the trigger follows local wall-clock time.
            DateTime dateTimeFinal = new DateTime(
                    dateTime.getYear(),
                    dateTime.getMonthOfYear(),
                    dateTime.getDayOfMonth(),
                    8, 0, 0, 0, chronology);

            // With setInexactRepeating(), you have to use one of the AlarmManager interval
            // constants--in this case, AlarmManager.INTERVAL_DAY
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if(alarm != null)
            {
                // RTC_WAKEUP fires against wall-clock time and wakes the device. The inexact
                // repeat lets the system shift each delivery to batch it with other alarms, so the
                // pull lands near 8:00, roughly once every 24 hours.
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        dateTimeFinal.toCalendar(Locale.getDefault()).getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pi);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        Log.d(getClass().getSimpleName(),"onReceive");

        final String action = intent.getAction();
        // Any other action, or an intent with no action, is ignored; the null check comes before
        // equals.
        if(action != null && action.equals(Intents.NOTIFICATIONS_PULLER))
        {
            // All channels share this one timestamp, so each of them compares against the same
            // notion of "today".
            DateTime dateTime = DateTime.now();

            // Each channel is checked on its own, and a disabled channel never starts its request.
            if(NotificationHelper.isNotificationChannelEnabled(context, NotificationChannels.QuoteOfTheDay))
                QuoteOfTheDayNotification.pullNotificationIfNeeded(context, dateTime);

            if(NotificationHelper.isNotificationChannelEnabled(context, NotificationChannels.VerseOfTheDay))
                VerseOfTheDayNotification.pullNotificationIfNeeded(context, dateTime);

            if(NotificationHelper.isNotificationChannelEnabled(context, NotificationChannels.ImageQuoteOfTheDay))
                ImageQuoteOfTheDayNotification.pullNotificationIfNeeded(context, dateTime);

            if(NotificationHelper.isNotificationChannelEnabled(context, NotificationChannels.Thought))
                ThoughtsNotification.pullNotificationIfNeeded(context, dateTime);

            if(NotificationHelper.isNotificationChannelEnabled(context, NotificationChannels.Teaching))
                TeachingsNotification.pullNotificationIfNeeded(context, dateTime);
        }
    }
}
