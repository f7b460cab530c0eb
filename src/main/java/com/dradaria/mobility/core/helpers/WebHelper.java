package com.dradaria.mobility.core.helpers;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradaria.mobility.core.interfaces.Action;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class WebHelper {
    /**
     * Blocks until the body is downloaded, so it must not run on the main thread. Any failure,
     * an error status included, yields an empty string, never null.
     */
    public static String downloadStringBlocking(Context context, String url) {
        try {
            Response<String> response = Ion.with(context).load(url).asString().withResponse().get();
            if (response.getException() != null || response.getHeaders().code() != 200 || response.getResult() == null)
                return "";
            return response.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hands the decoded image to onDownloaded on the main thread. A failed download is only
     * logged.
     */
    public static void downloadImage(Context context, String url, final Action<Bitmap> onDownloaded) {
        Ion.with(context).load(url).asBitmap().setCallback((e, bitmap) -> {
            if (e != null) {
                e.printStackTrace();
                return;
            }
            onDownloaded.run(bitmap);
        });
    }
}
