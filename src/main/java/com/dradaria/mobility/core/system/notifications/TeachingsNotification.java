/*
 * Fetches the newest teaching article and, if it is dated the same day as the given time, posts
 * its title as a text notification on the teaching channel.
 */
package com.dradaria.mobility.core.system.notifications;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.DateTimeHelper;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.interfaces.NotificationChannels;
import com.dradaria.mobility.core.ws.TeachingsWs;

import org.joda.time.DateTime;

public class TeachingsNotification
{
    public static void pullNotificationIfNeeded(final Context context, final DateTime now)
    {
        // The request runs asynchronously, so this method returns before any check or notification
        // happens.
        new TeachingsWs(context).getLastArticle(new Action<ArticleDto>()
        {
            @Override
            public void run(ArticleDto article)
            {
                // The same-day test against the caller's timestamp keeps an older latest article
                // from being announced again on later days.
                if(DateTimeHelper.isSameDay(article.getDateTime(), now))
                {
                    // The title comes from resources and the article title becomes the body. The
                    // ordinal gives both the channel id string and the numeric id.
                    NotificationHelper.publishTextNotification(context,
                            ""+NotificationChannels.Teaching.ordinal(),
                            NotificationChannels.Teaching.ordinal(),
                            context.getString(R.string.nouvel_enseignement),
                            article.getTitle(),
                            NotificationChannels.Teaching.toString());
                }
            }
        });
    }
}
