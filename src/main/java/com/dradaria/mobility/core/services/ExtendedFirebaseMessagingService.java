/*
 * Handles Firebase Cloud Messaging events: it turns incoming data messages into local
 * notifications and sends the device's push token to the server. The token reaches
 * sendRegistrationToServer two ways, from getToken_2 at app start and from onNewToken when
 * Firebase issues a new one; once the server call calls back, the token is saved under
 * PUSH_NOTIFICATION_TOKEN in the CapacitorStorage preferences.
 */
package com.dradaria.mobility.core.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dradaria.mobility.R;
import com.dradaria.mobility.core.helpers.NotificationHelper;
import com.dradaria.mobility.core.helpers.WebHelper;
import com.dradaria.mobility.core.interfaces.Action;
import com.dradaria.mobility.core.ws.PushNotificationsWs;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class ExtendedFirebaseMessagingService extends FirebaseMessagingService {

    static String TAG = ExtendedFirebaseMessagingService.class.getSimpleName();

    /**
     * Uses the given context, not the service's own, since an instance built with new, as
     * MainActivity does, is never attached to a context. The fetch is asynchronous, and a failure
     * is only logged.
     */
    public void getToken_2(final Context context) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "Received token");

                        sendRegistrationToServer(context, token);
                    }
                });
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        sendRegistrationToServer(getApplicationContext(), token);
    }

    /**
     * Only data messages with an "id" key are shown. A non-empty "attachment" is downloaded as an
     * image first, and the image notification is posted from the download callback; otherwise a
     * text notification is posted at once. Both use the default channel id resource, the
     * "firebase" action and a random id from 0 to 9999.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived : " + remoteMessage);

        final Map<String, String> data = remoteMessage.getData();
        if (data.get("id") == null) {
            return;
        }

        Context context = getApplicationContext();
        Random random = new Random();

        if (!data.get("attachment").isEmpty()) {

            WebHelper.downloadImage(context, data.get("attachment"), new Action<Bitmap>() {
                @Override
                public void run(Bitmap image) {
                    NotificationHelper.publishImageNotification(context, getString(R.string.default_notification_channel_id), random.nextInt(10000), data.get("title"), data.get("content"), "firebase", image);
                }
            });
        } else {
            NotificationHelper.publishTextNotification(context, getString(R.string.default_notification_channel_id), random.nextInt(10000), data.get("title"), data.get("content"), "firebase");
        }
    }

    private void sendRegistrationToServer(Context context, final String token) {
        PushNotificationsWs pushNotificationsWs = new PushNotificationsWs(context);

        // The token is stored locally only when sendToken runs this callback.
        pushNotificationsWs.sendToken(token, (response) -> {
            SharedPreferences.Editor editor = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE).edit();
            editor.putString("PUSH_NOTIFICATION_TOKEN", token);
            editor.apply();
        });
    }
}
