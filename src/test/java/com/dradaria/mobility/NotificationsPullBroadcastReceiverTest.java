/*
 * Drives the daily pull receiver against JSON and images served by TestWebServer and checks which
 * notifications it posts. Each test writes quote, verse and article files, switches channels on by
 * storing "1" under their keys in CapacitorStorage, then calls onReceive or fires the armed alarm.
 * runAndWaitForTasks counts the AsyncTasks each pull starts. The verse channel pulls with nothing
 * enabled; the others post only when switched on, not blocked by the OS and holding a well-formed
 * item dated today. The last test runs DownloadArticlesTask alone to check its parsing.
 */
package com.dradaria.mobility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dradaria.mobility.core.dto.ArticleDto;
import com.dradaria.mobility.core.helpers.AsyncTaskHelper;
import com.dradaria.mobility.core.interfaces.broadcast.Intents;
import com.dradaria.mobility.core.system.broadcastReceiver.NotificationsPullBroadcastReceiver;
import com.dradaria.mobility.core.system.notifications.NotificationChannelsCreator;
import com.dradaria.mobility.core.ws.base.DownloadArticlesTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsPullBroadcastReceiverTest {
    @Rule
    public final TestWebServer server = new TestWebServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    /**
     * Read once per test, so server paths and article dates use the same day.
     */
    private final LocalDate today = LocalDate.now();

    @Before
    public void createChannels() {
        // Every test needs the channels, both to post on and to block one of them.
        NotificationChannelsCreator.createNotificationChannels(context);
    }

    @Test
    public void dailyAlarmPostsTheVerseOfTheDayOnlyByDefault() throws Exception {
        writeTodaysItems();
        NotificationsPullBroadcastReceiver.armNotificationsPullerLoop(context);

        // Sends the alarm's PendingIntent as the OS would at 08:00; exactly one task follows,
        // because only the verse channel is on by default.
        TestWebServer.runAndWaitForTasks(1, () -> {
            try {
                shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        assertEquals(1, shadowOf(notificationManager).size());
        // Notification id 0 on channel "0" is the verse, and a tap opens MainActivity with action
        // "VerseOfTheDay".
        assertPosted(0, "0", "Verset du jour", "Au commencement", "VerseOfTheDay");
    }

    @Test
    public void enabledChannelsPostTodaysNewestItems() throws Exception {
        writeTodaysItems();
        // Together with the verse, these make five active channels.
        enable("QuoteOfTheDay", "Thought", "Teaching", "ImageQuoteOfTheDay");

        // One task per active channel; the image notification follows a later bitmap download,
        // hence the second wait for five notifications.
        TestWebServer.runAndWaitForTasks(5, this::pull);
        TestWebServer.waitUntil(() -> shadowOf(notificationManager).size() == 5);

        assertPosted(0, "0", "Verset du jour", "Au commencement", "VerseOfTheDay");
        assertPosted(1, "1", "Citation du jour", "Aimez-vous", "QuoteOfTheDay");
        assertPosted(2, "2", "Nouvel enseignement", "Enseignement du jour", "Teaching");
        assertPosted(3, "3", "Nouvelle pensée", "Pensée du jour", "Thought");
        // The image quote has no text, so its text reads as empty.
        assertPosted(4, "4", "Nouvelle citation en image", "", "ImageQuoteOfTheDay");
        // Notification 4 is the image quote; its picture is the served PNG, 48 wide.
        Bitmap picture = shadowOf(notificationManager).getNotification(4).extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(48, picture.getWidth());
    }

    @Test
    public void channelOffInTheAppOrBlockedOnTheOsFetchesNothing() throws Exception {
        writeTodaysItems();
        // "0" switches the verse off in the app and "1" switches the quote on, but channel "1" is
        // then recreated with IMPORTANCE_NONE, which blocks it on the OS side.
        context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE).edit()
                .putString("VerseOfTheDay", "0").putString("QuoteOfTheDay", "1").commit();
        notificationManager.deleteNotificationChannel("1");
        notificationManager.createNotificationChannel(new NotificationChannel("1", "Citation du jour", NotificationManager.IMPORTANCE_NONE));

        // Zero tasks: neither channel may start a download.
        TestWebServer.runAndWaitForTasks(0, this::pull);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void articlesDatedAnotherDayPostNothing() throws Exception {
        // Dates use "yyyy-MM-dd HH:mm:ss"; 23:59:59 yesterday is the last instant that is not
        // today.
        String yesterday = today.minusDays(1) + " 23:59:59";
        server.write("thoughts/2.json", article(2, yesterday, "Pensée d'hier", ""));
        server.write("image-quotes/2.json", article(2, yesterday, "Image d'hier", server.writeImage()));
        enable("Thought", "ImageQuoteOfTheDay");

        // Three tasks, for verse, thought and image quote; no verse file is written, so the verse
        // answer is a 404 and posts nothing either.
        TestWebServer.runAndWaitForTasks(3, this::pull);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void malformedOrMissingAnswersPostNothing() throws Exception {
        // "citation" instead of "quote", chapter_start "un" instead of a number, a "T"-separated
        // date, and no teachings or image-quotes folders: each answer is unusable.
        server.write("quotes/" + today + ".json", "{\"citation\":\"Aimez-vous\"}");
        server.write("verses/" + today.getDayOfYear() + ".json",
                "{\"verse\":\"Au commencement\",\"chapter_start\":\"un\",\"verse_start\":1,\"chapter_end\":1,\"verse_end\":2}");
        server.write("thoughts/1.json", article(1, today + "T08:00", "Pensée du jour", ""));
        enable("QuoteOfTheDay", "Thought", "Teaching", "ImageQuoteOfTheDay");

        // All five downloads still start; none posts.
        TestWebServer.runAndWaitForTasks(5, this::pull);

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void articleWithMalformedDateIsSkippedAndTheRestKept() throws Exception {
        // Served newest first: article 3's "T" date drops it alone, while today's 2 and
        // yesterday's 1 are both kept, since the task itself does not filter by day.
        server.write("thoughts/3.json", article(3, today + "T08:00", "Mal daté", ""));
        server.write("thoughts/2.json", article(2, today + " 08:00:00", "Pensée du jour", ""));
        server.write("thoughts/1.json", article(1, today.minusDays(1) + " 08:00:00", "Pensée d'hier", ""));
        List<ArticleDto> articles = new ArrayList<>();

        // Runs one article download on the shared pool; articles::addAll receives the parsed list
        // when the task posts its result.
        TestWebServer.runAndWaitForTasks(1, () -> AsyncTaskHelper.executeAsyncTask(new DownloadArticlesTask(context,
                context.getString(R.string.thoughts_www_address, 3, 0), articles::addAll), new Void[] {}));

        assertEquals(2, articles.size());
        assertEquals("Pensée du jour", articles.get(0).getTitle());
        // "Texte de <b>2</b>" comes back as "Texte de 2", so the tags are stripped.
        assertEquals("Texte de 2", articles.get(0).getIntroText());
        assertEquals("Pensée d'hier", articles.get(1).getTitle());
    }

    private void pull() {
        // Calls the receiver directly with the puller action, skipping the alarm.
        new NotificationsPullBroadcastReceiver().onReceive(context, new Intent(Intents.NOTIFICATIONS_PULLER));
    }

    private void enable(String... channels) {
        SharedPreferences.Editor storage = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE).edit();
        for (String channel : channels) {
            // "1" under a channel's key switches it on.
            storage.putString(channel, "1");
        }
        // commit writes synchronously, so the receiver reads these values at once.
        storage.commit();
    }

    /** Today's quote and verse, and for each article list an older article behind today's. */
    private void writeTodaysItems() throws Exception {
        server.write("quotes/" + today + ".json", "{\"quote\":\"Aimez-vous\"}");
        server.write("verses/" + today.getDayOfYear() + ".json",
                "{\"verse\":\"Au commencement\",\"chapter_start\":1,\"verse_start\":1,\"chapter_end\":1,\"verse_end\":2}");
        // Three days back counts as older; 00:00:00 is the earliest instant still counted as
        // today.
        String older = today.minusDays(3) + " 09:00:00";
        String todayAtMidnight = today + " 00:00:00";
        server.write("teachings/1.json", article(1, older, "Ancien enseignement", ""));
        server.write("teachings/2.json", article(2, todayAtMidnight, "Enseignement du jour", ""));
        server.write("thoughts/1.json", article(1, older, "Ancienne pensée", ""));
        server.write("thoughts/2.json", article(2, todayAtMidnight, "Pensée du jour", ""));
        server.write("image-quotes/1.json", article(1, older, "Ancienne image", ""));
        // Only today's image quote has a thumbnail, pointing at the served PNG.
        server.write("image-quotes/2.json", article(2, todayAtMidnight, "Image du jour", server.writeImage()));
    }

    private static String article(long id, String publishUp, String title, String thumbnail) {
        // Built by concatenation, so titles and dates must hold no quotes or backslashes;
        // introtext wraps the id in bold tags.
        return "{\"id\":" + id + ",\"publish_up\":\"" + publishUp + "\",\"title\":\"" + title
                + "\",\"introtext\":\"Texte de <b>" + id + "</b>\",\"thumbnail\":\"" + thumbnail + "\"}";
    }

    /** Posted on its channel with its title and text; a tap opens MainActivity with the action. */
    private void assertPosted(int id, String channel, String title, String text, String action) {
        // Looks up by notification id; in these tests channel "n" posts id n.
        Notification notification = shadowOf(notificationManager).getNotification(id);
        assertEquals(channel, notification.getChannelId());
        assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The "" default covers notifications posted without text.
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT, "").toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The tap action is the channel's preference key.
        assertEquals(action, intent.getAction());
    }
}
