/*
 * Fetches the newest thought article and, when its date falls on the same day as the given time,
 * posts the article title as a text notification on the thought channel.
 */
package com.dradaria.mobility.core.system.notifications;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.DateTimeHelper;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.ws.ThoughtsWs;

import org.joda.time.DateTime;

public class ThoughtsNotification
{
    public static void pullNotificationIfNeeded(final Context context, final DateTime now)
    {
        // The download runs asynchronously, so the check and publish happen later, inside the
        // callback.
        new ThoughtsWs(context).getLastArticle(new Action<ArticleDto>()
        {
            @Override
            public void run(ArticleDto article)
            {
                // Comparing with the caller's timestamp means only an article dated today is
                // announced, and an older one is skipped.
                if(DateTimeHelper.isSameDay(article.getDateTime(), now))
                {
                    // The channel ordinal is both the channel id string and the numeric id. The
                    // body is the article's title.
                    NotificationHelper.publishTextNotification(context,
                            ""+NotificationChannels.Thought.ordinal(),
                            NotificationChannels.Thought.ordinal(),
                            context.getString(R.string.nouvelle_pensee),
                            article.getTitle(),
                            NotificationChannels.Thought.toString());
                }
            }
        });
    }
}
