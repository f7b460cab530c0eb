/*
 * Downloads the quote for the given date and posts it as a text notification on the quote channel.
 * There is no same-day check here, because the date is already part of the request.
 */
package com.dradaria.mobility.core.system.notifications;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.QuoteOfTheDayDto;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.ws.QuoteOfTheDayWs;

import org.joda.time.DateTime;

public class QuoteOfTheDayNotification
{
    public static void pullNotificationIfNeeded(final Context context, final DateTime now)
    {
        new QuoteOfTheDayWs(context, now).getLastQuote(new Action<QuoteOfTheDayDto>()
        {
            @Override
            public void run(QuoteOfTheDayDto downloadedQuote)
            {
                // Null arrives when the context was gone, the download came back empty, or the
                // JSON could not be parsed; in each case nothing is shown.
                if(downloadedQuote == null)
                    return;

                // The quote text becomes the notification body. The channel's ordinal serves as
                // both the channel id string and the numeric id.
                NotificationHelper.publishTextNotification(context,
                        ""+NotificationChannels.QuoteOfTheDay.ordinal(),
                        NotificationChannels.QuoteOfTheDay.ordinal(),
                        context.getString(R.string.notification_title_citation),
                        downloadedQuote.getQuote(),
                        NotificationChannels.QuoteOfTheDay.toString());
            }
        });
    }
}
