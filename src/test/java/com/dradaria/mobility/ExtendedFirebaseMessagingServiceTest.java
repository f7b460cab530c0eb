/*
 * Calls the push message service's callbacks directly and checks their effects. Data messages
 * become notifications on the events channel, and when an attachment URL is given, the image is
 * fetched from the test server. A message without an id posts nothing. A new token is sent to the
 * server and then stored under PUSH_NOTIFICATION_TOKEN in the CapacitorStorage preferences.
 */
package com.dradaria.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;

import com.dradaria.mobility.core.services.ExtendedFirebaseMessagingService;
import com.dradaria.mobility.core.system.notifications.NotificationChannelsCreator;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtendedFirebaseMessagingServiceTest {
    /**
     * Started before and stopped after each test on a fresh folder, so registrations never carry
     * over into another test's assertRegistered, which demands exactly one.
     */
    @Rule
    public final TestWebServer server = new TestWebServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    /**
     * setupService creates the service through its lifecycle; the tests then play the push host by
     * calling onMessageReceived and onNewToken themselves.
     */
    private final ExtendedFirebaseMessagingService service = Robolectric.setupService(ExtendedFirebaseMessagingService.class);

    @Test
    public void messagesPostTextAndImageNotificationsOnTheEventsChannel() throws Exception {
        // The events channel must exist before posting, since each notification's channel id is
        // checked against it.
        NotificationChannelsCreator.createNotificationChannels(context);

        service.onMessageReceived(message("7", "Conférence", "Ce soir à 20h", ""));
        // This attachment points at the served PNG, which is downloaded asynchronously, so the
        // notification count is awaited rather than read at once.
        service.onMessageReceived(message("8", "Affiche", "La conférence en image", server.writeImage()));
        // waitUntil keeps idling the main looper, where the image download delivers its bitmap,
        // for up to ten seconds.
        TestWebServer.waitUntil(() -> shadowOf(notificationManager).size() == 2);

        // Posting order is not relied on, because the image notification waits for its download;
        // each notification is told apart by its title instead.
        for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
            assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
            Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("firebase", intent.getAction());
            Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
            String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            if (title.equals("Conférence")) {
                assertEquals("Ce soir à 20h", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                assertNull(picture);
            } else {
                assertEquals("Affiche", title);
                // The picture is the decoded served PNG, identified by its width of 48.
                assertEquals(48, picture.getWidth());
            }
        }
    }

    @Test
    public void messageWithoutIdIsIgnored() {
        // With no "id" key in the data, nothing may be posted.
        service.onMessageReceived(message(null, "Conférence", "Ce soir à 20h", ""));

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void newTokenIsSentThenStored() throws Exception {
        // Robolectric leaves ANDROID_ID unset; the registration body must carry this value as
        // deviceId.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        SharedPreferences storage = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);

        service.onNewToken("token-2");
        // The stored token marks the end of the work onNewToken started, and the registration is
        // checked only after it.
        TestWebServer.waitUntil(() -> storage.contains("PUSH_NOTIFICATION_TOKEN"));

        assertEquals("token-2", storage.getString("PUSH_NOTIFICATION_TOKEN", null));
        server.assertRegistered("token-2", "device-2");
    }

    /**
     * Builds a data-only message; a null id leaves the key out entirely, and an empty attachment
     * means no picture.
     */
    private static RemoteMessage message(String id, String title, String content, String attachment) {
        Bundle data = new Bundle();
        if (id != null) data.putString("id", id);
        data.putString("title", title);
        data.putString("content", content);
        data.putString("attachment", attachment);
        return new RemoteMessage(data);
    }
}
