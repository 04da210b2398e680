/*
 * Base for the app's Robolectric tests. Before each test it starts a BackendServer on its fixed
 * port and grants network and Wi-Fi permissions to the test application. After each test it stops
 * that server and any replacement that serveOnly put on the same port. Subclasses drive activities
 * and then call waitFor, or a helper built on it, which runs the main looper while server replies
 * arrive on other threads. storeUser and storedRecord use the same preference entry and the same
 * transform encoding, so a test can seed a logged-in user or read back what a screen saved.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.zaltaren.server.BackendServer;
import com.zaltaren.support.SHA256;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the backend stand-in for each test, grants the install-time permissions as the system
 * does, and runs the main looper while the app waits for the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Every helper and subclass reads and writes this preferences file, and the tests expect the
     * app's screens to use the same file.
     */
    protected static final String PREFS = "com.android.google.general.config";
    protected BackendServer server;
    /**
     * Stays null until serveOnly runs, which is why stopServer checks it before stopping.
     */
    private HttpServer broken;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(BackendServer.PORT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE);
    }

    @After
    public void stopServer() {
        // In a test that calls serveOnly, stopServer runs twice: once from serveOnly and again
        // after the test. So server.stop is called more than once on the same server.
        server.stop();
        if (broken != null)
            broken.stop(0);
    }

    /** Puts a broken server in the stand-in's place: it answers every request with this body. */
    protected void serveOnly(String body) throws Exception {
        // The port is freed first because the replacement binds the same address and port. A
        // backlog of 0 lets the JDK use its default.
        stopServer();
        broken = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.PORT), 0);
        // Context "/" matches every path, so every endpoint answers status 200 with the same body.
        // The length sent is the UTF-8 byte count, not the character count.
        broken.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The 20-second limit counts from the first check; a condition still false by then fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs the tasks queued on the main thread, such as callbacks posted by
            // network threads, then sleeps 20 ms so those threads can progress. A condition
            // already true skips the loop.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt also fails the test.
                throw new AssertionError(e);
            }
        }
        // One more idle runs the work queued along with the change the condition saw, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest dialog shows this title, and returns it. */
    protected static SweetAlertDialog dialogTitled(String title) {
        // The type is checked first because title casts a view looked up inside the dialog.
        // Matching the title as well lets a test wait past an earlier dialog that is still the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title(ShadowDialog.getLatestDialog()).equals(title));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String title(Dialog dialog) {
        // Assumes the dialog's layout has this id; without it findViewById gives null and the call
        // throws.
        return ((TextView) dialog.findViewById(R.id.title_text)).getText().toString();
    }

    protected static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.content_text)).getText().toString();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation and resume, so its views exist and its
        // start-up work has begun.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that the activity starts and opens it, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // peek leaves the intent in place; the get below removes it, so a later follow on the same
        // activity sees the next started screen.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Stores the record of user 101 with its current token, as a login does. */
    protected void storeUser() throws Exception {
        storeUser("101");
    }

    protected void storeUser(String id) throws Exception {
        // Copies from the server's current data, so the stored token is whatever the server holds
        // now.
        JSONObject user = server.user(id);
        JSONObject record = new JSONObject();
        // Only these six fields are copied, each read as a string; a key missing from the server's
        // user makes getString throw.
        for (String key : new String[]{"id", "name", "email", "mobile", "balance", "tocken"}) {
            record.put(key, user.getString(key));
        }
        // commit() writes synchronously, so the record is in place before the test opens any
        // screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_part_primary", SHA256.transform(record.toString(), true)).commit();
    }

    protected static JSONObject storedRecord() throws Exception {
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString("config_part_primary", null);
        // Fails with an assertion when nothing was stored, instead of passing null on to
        // transform.
        assertNotNull(stored);
        // transform with false turns the stored text back into the JSON written by storeUser or by
        // the app.
        return new JSONObject(SHA256.transform(stored, false));
    }
}
