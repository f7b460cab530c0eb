/*
 * Downloads the verse for the given date and posts its text as a notification on the verse
 * channel. As with the quote, the date travels in the request, so no same-day check is made.
 */
package com.dradaria.mobility.core.system.notifications;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.VerseOfTheDayDto;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.ws.VerseOfTheDayWs;

import org.joda.time.DateTime;

public class VerseOfTheDayNotification
{
    public static void pullNotificationIfNeeded(final Context context, final DateTime now)
    {
        // The timestamp goes to the web service, which uses its day-of-year to select the verse.
        new VerseOfTheDayWs(context, now).get(new Action<VerseOfTheDayDto>()
        {
            @Override
            public void run(VerseOfTheDayDto verse)
            {
                // Null means the context was collected, the response was empty, or parsing failed;
                // no notification is posted.
                if(verse == null)
                    return;

                // Only the verse text is shown. The channel ordinal gives both the channel id
                // string and the numeric id.
                NotificationHelper.publishTextNotification(context,
                        ""+NotificationChannels.VerseOfTheDay.ordinal(),
                        NotificationChannels.VerseOfTheDay.ordinal(),
                        context.getString(R.string.notification_title_daily_verse),
                        verse.getVerse(),
                        NotificationChannels.VerseOfTheDay.toString());
            }
        });
    }
}
