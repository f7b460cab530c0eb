/*
 * Fetches the verse of the day by putting the date's day-of-year into a resource URL. The JSON is
 * downloaded on an AsyncTask and parsed into a VerseOfTheDayDto made of the text plus the start
 * and end chapter and verse numbers. The outer class builds the URL and starts the task. The
 * nested task downloads and parses in the background and hands the result, or null on any failure,
 * to the caller's callback on the main thread.
 */
package com.dradaria.mobility.core.ws;

import android.content.Context;
import android.os.AsyncTask;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.dto.VerseOfTheDayDto;
import com.dradaria.mobility.core.helpers.AsyncTaskHelper;
import com.dradaria.mobility.core.helpers.WebHelper;
import com.dradaria.mobility.core.interfaces.Action;

import java.lang.ref.WeakReference;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class VerseOfTheDayWs
{
    private final Context context;
    /**
     * Set at construction; only its day of year reaches the URL.
     */
    private DateTime date;

    public VerseOfTheDayWs(Context context, DateTime date)
    {
        this.context = context;
        this.date = date;
    }

    /**
     * Returns immediately, and onFinished later gets the parsed verse or null.
     */
    public void get(final Action<VerseOfTheDayDto> onFinished)
    {
        // The day of year prints as a plain number without padding. For example, the first of
        // February gives "32", and the last day of a leap year gives "366". The year is not part
        // of it, so the same day number in different years requests the same URL.
        AsyncTaskHelper.executeAsyncTask(
            new DownloadVerseOfTheDayTask(context, context.getString(
        R.string.daily_verse_www_address, date.dayOfYear().getAsString()),
                        new Action<VerseOfTheDayDto>()
                        {
                            @Override
                            public void run(VerseOfTheDayDto verse)
                            {
                                onFinished.run(verse);
                            }
                        }
                ),
                new Void[]{ });
    }

    /**
     * A static nested class, so the task carries no implicit reference to the outer object.
     */
    private static class DownloadVerseOfTheDayTask extends AsyncTask<Void, Void, VerseOfTheDayDto>
    {
        /**
         * A weak reference lets the context be collected while the download is pending, and the
         * task then returns null.
         */
        private final WeakReference<Context> contextWeakReference;
        private String url;
        private final Action<VerseOfTheDayDto> onFinished;

        public DownloadVerseOfTheDayTask(Context context, final String url, Action<VerseOfTheDayDto> onFinished)
        {
            this.contextWeakReference = new WeakReference<>(context);
            this.url = url;
            this.onFinished = onFinished;
        }

        /**
         * Runs off the main thread, so the blocking download below does not stall the UI.
         */
        @Override
        protected VerseOfTheDayDto doInBackground(final Void... voids)
        {
            final Context context = this.contextWeakReference.get();
            if (context == null)
                return null;

            final String content = WebHelper.downloadStringBlocking(context, url);

            // An empty body counts as failure, and parsing is skipped.
            if (content.isEmpty())
                return null;

            try
            {
                final JSONObject json = new JSONObject(content);
                // getString and getInt throw JSONException when a key is missing or a value cannot
                // be converted; getInt accepts a number or a numeric string. Any such case ends in
                // null below.
                return new VerseOfTheDayDto(
                        json.getString("verse"),
                        json.getInt("chapter_start"),
                        json.getInt("verse_start"),
                        json.getInt("chapter_end"),
                        json.getInt("verse_end")
                        );
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        /**
         * Runs on the main thread and passes the result straight through, null included.
         */
        @Override
        protected void onPostExecute(VerseOfTheDayDto verse)
        {
            this.onFinished.run(verse);
        }
    }
}
