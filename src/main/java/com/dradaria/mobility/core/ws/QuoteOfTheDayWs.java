/*
 * Fetches the quote of the day for one date. The date is formatted as yyyy-MM-dd into a resource
 * URL, the JSON is downloaded on an AsyncTask, and the "quote" field is wrapped in a
 * QuoteOfTheDayDto. The outer class only builds the URL and starts the task. The nested task does
 * the blocking download and parsing off the main thread, then delivers its result, or null on any
 * failure, to the caller's callback from onPostExecute.
 */
package com.dradaria.mobility.core.ws;

import android.content.Context;
import android.os.AsyncTask;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.QuoteOfTheDayDto;
import com.dradaria.mobility.core.helpers.AsyncTaskHelper;
import com.dradaria.mobility.core.helpers.WebHelper;
import com.dradaria.mobility.core.interfaces.Action;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteOfTheDayWs
{
    private final Context context;
    /**
     * Fixed at construction; each instance fetches the quote for this one date.
     */
    private DateTime date;

    public QuoteOfTheDayWs(Context context, DateTime date)
    {
        this.context = context;
        this.date = date;
    }

    /**
     * Returns at once, and onFinished later receives the parsed quote or null.
     */
    public void getLastQuote(final Action<QuoteOfTheDayDto> onFinished)
    {
        // The pattern zero-pads month and day, so the fifth day of the third month prints with a
        // suffix of -03-05. The date is printed in its own time zone.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

        // The wrapping Action only forwards the value, so the caller sees exactly what
        // onPostExecute delivers.
        AsyncTaskHelper.executeAsyncTask(
                new DownloadQuoteOfTheDayTask(context, context.getString(
                    R.string.citation_www_address,
                        fmt.print(date)),
                    new Action<QuoteOfTheDayDto>()
                    {
                        @Override
                        public void run(QuoteOfTheDayDto downloadedQuote)
                        {
                            onFinished.run(downloadedQuote);
                        }
                    }
                ),
                new Void[] {  });
    }

    /**
     * A static nested class, so the task holds no hidden reference to the outer instance; it keeps
     * only what the constructor passes in.
     */
    private static class DownloadQuoteOfTheDayTask extends AsyncTask<Void, Void, QuoteOfTheDayDto>
    {
        /**
         * The context is held weakly so a pending download does not keep it alive. If the context
         * has been collected, the task yields null.
         */
        private final WeakReference<Context> contextWeakReference;
        private String url;
        private final Action<QuoteOfTheDayDto> onFinished;

        public DownloadQuoteOfTheDayTask(Context context, final String url, Action<QuoteOfTheDayDto> onFinished)
        {
            this.contextWeakReference = new WeakReference<>(context);
            this.url = url;
            this.onFinished = onFinished;
        }

        /**
         * Runs on a background thread, where the blocking download is allowed.
         */
        @Override
        protected QuoteOfTheDayDto doInBackground(final Void... voids)
        {
            final Context context = this.contextWeakReference.get();
            if (context == null)
                return null;

            final String content = WebHelper.downloadStringBlocking(context, url);

            // An empty response is treated as failure and skips parsing.
            if (content.isEmpty())
                return null;

            try
            {
                final JSONObject json = new JSONObject(content);
                // getString throws JSONException when "quote" is missing, and the catch below
                // turns that into null.
                return new QuoteOfTheDayDto(json.getString("quote"));
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        /**
         * AsyncTask runs this on the main thread, so the caller's callback always runs there too,
         * with null for each failure case.
         */
        @Override
        protected void onPostExecute(QuoteOfTheDayDto quoteOfTheDayDto)
        {
            this.onFinished.run(quoteOfTheDayDto);
        }
    }
}
