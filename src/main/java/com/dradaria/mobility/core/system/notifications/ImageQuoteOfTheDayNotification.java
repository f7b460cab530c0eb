/*
 * Fetches the newest image-quote article and, only when it is dated the same day as the given
 * time, downloads its thumbnail and posts an image notification. Control passes through two nested
 * callbacks: the web service delivers the article, then WebHelper delivers the bitmap, and only
 * the inner callback publishes anything.
 */
package com.dradaria.mobility.core.system.notifications;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.DateTimeHelper;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.helpers.WebHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.ws.ImageQuoteOfTheDayWs;

import org.joda.time.DateTime;

public class ImageQuoteOfTheDayNotification
{
    public static void pullNotificationIfNeeded(final Context context, final DateTime now)
    {
        new ImageQuoteOfTheDayWs(context).getLastImageQuote(new Action<ArticleDto>()
        {
            @Override
            public void run(final ArticleDto article)
            {
                // The same-day test uses the caller's timestamp, so a latest article from an
                // earlier day produces no download and no notification.
                if(DateTimeHelper.isSameDay(article.getDateTime(), now))
                {
                    WebHelper.downloadImage(context, article.getThumbnailUri(), new Action<Bitmap>() {
                        @Override
                        public void run(Bitmap bitmap)
                        {
                            // The channel id is the enum ordinal as a string, which matches the id
                            // NotificationChannelsCreator registers. The same ordinal is also
                            // passed as the numeric id, so reordering the enum changes both. The
                            // title comes from resources and the body is empty.
                            NotificationHelper.publishImageNotification(context,
                                    ""+NotificationChannels.ImageQuoteOfTheDay.ordinal(),
                                    NotificationChannels.ImageQuoteOfTheDay.ordinal(),
                                    context.getString(R.string.nouvelle_citation_image),
                                    "",
                                    NotificationChannels.ImageQuoteOfTheDay.toString(),
                                    bitmap);
                        }
                    });
                }
            }
        });
    }
}
