/*
 * Requests the teachings article list through DownloadArticlesTask, using a formatted resource
 * URL, and returns the first article to the caller asynchronously.
 */
package com.dradaria.mobility.core.ws;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.AsyncTaskHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.ws.base.DownloadArticlesTask;

import java.util.List;

public class TeachingsWs
{
    private final Context context;

    public TeachingsWs(Context context)
    {
        this.context = context;
    }

    /**
     * Returns at once, and onFinished later receives the first article of the downloaded list.
     */
    public void getLastArticle(final Action<ArticleDto> onFinished)
    {
        AsyncTaskHelper.executeAsyncTask(
                new DownloadArticlesTask(context, context.getString(
                        R.string.teachings_www_address, 1, 0),
                        new Action<List<ArticleDto>>()
                        {
                            @Override
                            public void run(List<ArticleDto> articles)
                            {
                                // Only index 0 is forwarded, and the other articles are ignored.
                                onFinished.run(articles.get(0));
                            }
                        }
                ),
                new Void[]{ });
    }
}
