/*
 * Fetches a JSON array of articles off the UI thread and passes the parsed list to a callback.
 * doInBackground resolves the weakly held context, downloads the body through WebHelper, and turns
 * each array element into an ArticleDto. onPostExecute then runs the Action on the main thread. A
 * malformed element is skipped while the rest are kept, and an unparseable body gives an empty
 * list.
 */
package com.dradaria.mobility.core.ws.base;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;

import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.WebHelper;
import com.dradaria.mobility.core.interfaces.Action;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Download list of articles and invoke action with them.
 */
public class DownloadArticlesTask extends AsyncTask<Void, Void, List<ArticleDto>> {
    /**
     * Held weakly so a pending task does not keep its Context alive; if it has been collected, the
     * task returns an empty list without downloading.
     */
    private final WeakReference<Context> contextWeakReference;
    private final String url;
    private final Action<List<ArticleDto>> onFinished;

    public DownloadArticlesTask(Context context, String url, Action<List<ArticleDto>> onFinished){
        contextWeakReference = new WeakReference<>(context);
        this.url = url;
        this.onFinished = onFinished;
    }

    @Override
    protected List<ArticleDto> doInBackground(final Void... voids) {
        List<ArticleDto> result = new ArrayList<ArticleDto>();
        // Check context
        final Context context = contextWeakReference.get();
        if(context == null){
            return result;
        }

        // Parse date
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

        // Download
        String json = WebHelper.downloadStringBlocking(context, url);

        // Parse json
        if(!json.isEmpty()) {
            JSONArray res;
            try {
                res = new JSONArray(json);
                for (int i = 0; i < res.length(); i++) {
                    try {
                        JSONObject obj = res.getJSONObject(i);
                        long id = obj.getLong("id");
                        // publish_up must match "yyyy-MM-dd HH:mm:ss", e.g. "2020-03-01 14:05:00";
                        // any other shape throws and drops only this element.
                        DateTime published_at = formatter.parseDateTime(obj.getString("publish_up"));
                        String title = obj.getString("title");
                        // Strips HTML markup from introtext so the DTO holds plain text.
                        String introtext = Html.fromHtml(obj.getString("introtext")).toString();
                        String image = obj.getString("thumbnail");

                        result.add(new ArticleDto(id, published_at, title, introtext, image));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<ArticleDto> result) {
        // An empty result never reaches the callback, so callers get no signal that the download
        // or parsing failed.
        if(result.size() > 0) {
            onFinished.run(result);
        }
    }
}
