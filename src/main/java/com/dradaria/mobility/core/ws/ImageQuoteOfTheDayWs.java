/*
 * Requests the image-quote article list through the shared DownloadArticlesTask and hands the
 * first article to the caller. The URL comes from a formatted string resource, and the callback
 * fires after the task completes.
 */
package com.dradaria.mobility.core.ws;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.AsyncTaskHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.ws.base.DownloadArticlesTask;

import java.util.List;

public class ImageQuoteOfTheDayWs
{
    private final Context context;

    public ImageQuoteOfTheDayWs(Context context)
    {
        this.context = context;
    }

    /**
     * Asynchronous: the method returns immediately, and onFinished receives exactly one article
     * once the list has arrived.
     */
    public void getLastImageQuote(final Action<ArticleDto> onFinished)
    {
        AsyncTaskHelper.executeAsyncTask(
                new DownloadArticlesTask(context, context.getString(
                    R.string.citations_images_www_address, 1, 0),
                    new Action<List<ArticleDto>>()
                    {
                        @Override
                        public void run(List<ArticleDto> articles)
                        {
                            // Only the first element is passed on; the rest of the list is
                            // dropped.
                            onFinished.run(articles.get(0));
                        }
                    }
                ),
        new Void[] {  });
    }
}
