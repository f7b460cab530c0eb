/*
 * Registers a push token with the server by POSTing a JSON object that holds the token, this
 * device's id from DeviceHelper and the OS name, sent through Ion to an address from resources.
 */
package com.dradaria.mobility.core.ws;

import android.content.Context;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.helpers.DeviceHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class PushNotificationsWs
{
    private final Context context;

    public PushNotificationsWs(Context context)
    {
        this.context = context;
    }

    /**
     * Asynchronous; the request is started, and onFinished runs later from Ion's completion
     * callback.
     */
    public void sendToken(String token, final Action<Void> onFinished)
    {
        // The body's keys are "token", "deviceId" and "os", and the server side must accept
        // exactly these names.
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("deviceId", DeviceHelper.getUuid(context));
        json.addProperty("os", "Android");

        // Ion sends the body as JSON and parses the reply as a JSON object.
        Ion.with(context)
            .load(context.getString(R.string.push_notifications_www_address))
            .setJsonObjectBody(json)
            .asJsonObject()
            .setCallback(new FutureCallback<JsonObject>()
            {
                @Override
                public void onCompleted(Exception e, JsonObject result)
                {
                    // onFinished gets null whether the request succeeded or failed, because the
                    // exception and the result are both dropped.
                    onFinished.run(null);
                }
            });
    }
}
