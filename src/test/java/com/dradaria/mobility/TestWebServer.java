package com.dradaria.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.dradaria.mobility.server.WebServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Runs the web server stand-in on the port that the app's addresses name, on a fresh data folder. */
public class TestWebServer extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    private WebServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = new WebServer(folder.getRoot().toPath(), port());
    }

    @Override
    protected void after() {
        server.stop();
        folder.delete();
    }

    public void write(String path, String content) throws IOException {
        write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    public void write(String path, byte[] content) throws IOException {
        Path file = folder.getRoot().toPath().resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    /** The app's notification icon, a PNG, served under images/. */
    public String writeImage() throws IOException {
        write("images/picture.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_notification.png")));
        return "http://localhost:" + port() + "/images/picture.png";
    }

    private static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.push_notifications_www_address)).getPort();
    }

    /** The server received exactly one push registration, this one. */
    public void assertRegistered(String token, String deviceId) throws JSONException {
        assertEquals(1, server.registrations().size());
        JSONObject registration = new JSONObject(server.registrations().get(0));
        assertEquals(token, registration.getString("token"));
        assertEquals(deviceId, registration.getString("deviceId"));
        assertEquals("Android", registration.getString("os"));
    }

    /** Runs the main looper, as the app's downloads need it to, until done holds. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs action, waits until the AsyncTasks that it starts are done and have posted their
     * result, and checks that it started exactly count of them.
     */
    public static void runAndWaitForTasks(int count, Runnable action) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long started = pool.getTaskCount();
        action.run();
        waitUntil(() -> pool.getTaskCount() >= started + count && pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(started + count, pool.getTaskCount());
    }
}
