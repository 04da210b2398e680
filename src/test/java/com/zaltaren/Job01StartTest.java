/*
 * Tests MainActivity's start-up. With the server up, it stores three flags taken from the server's
 * reply and moves to LoginActivity, or to SecondActivity_new when a readable user record is
 * already stored. A stopped server or a missing network instead shows a retry view, and after the
 * cause is cleared that view leads on to login. With version_code published as 2, start-up posts
 * an ongoing notification and goes on to login. With allow_old false and alert true it shows an
 * alert whose button starts Noti and finishes the screen. Values set with server.publish change
 * what the start-up reply contains.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.MainActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.server.BackendServer;
import com.zaltaren.support.Noti;
import com.zaltaren.support.SHA256;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class Job01StartTest extends AppTestBase {
    /**
     * Flags are kept in the same encoded form as the user record, so they are decoded before being
     * compared.
     */
    private static String flag(String key) {
        return SHA256.transform(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(key, null), false);
    }

    /**
     * Builds a new MainActivity on each call, so a test that calls it twice gets two separate
     * start-ups.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startStoresFlagsAndOpensLogin() throws Exception {
        // Only wallet_transfer is published. Its "false" appears as the stored transfer flag,
        // while the other two flags come back "true" without being published.
        server.publish("wallet_transfer", "false");
        follow(start(), LoginActivity.class);
        assertEquals("true", flag("config_deep_link_state"));
        assertEquals("false", flag("config_deep_transfer_state"));
        assertEquals("true", flag("config_deep_vc_state"));
    }

    @Test
    public void storedRecordOpensHomeAndABrokenOneLogin() throws Exception {
        storeUser();
        MainActivity main = start();
        // Waits here rather than using follow because the home screen is only checked, not opened.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SecondActivity_new.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Replaces the record with JSON that lacks its closing brace. The second start-up must
        // then go to LoginActivity instead of home.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_part_primary", SHA256.transform("{\"id\":\"101\"", true)).commit();
        follow(start(), LoginActivity.class);
    }

    @Test
    public void serverErrorShowsRetry() throws Exception {
        // Stopped before the activity is built, so the first start-up request cannot connect.
        server.stop();
        MainActivity main = start();
        View retry = main.findViewById(R.id.main_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
        // Restarted on the same port before the click so the retried request succeeds. The
        // reassigned field is the server that @After stops.
        server = BackendServer.start(BackendServer.PORT);
        retry.performClick();
        follow(main, LoginActivity.class);
    }

    @Test
    public void newerVersionNotifiesAndAlerts() throws Exception {
        server.publish("version_code", "2");
        MainActivity main = start();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        // Looked up by id 6268, which the test expects the app to post under.
        Notification notification = shadowOf(manager).getNotification(6268);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Download Now!", notification.actions[0].title.toString());
        // Without allow_old published, start-up still continues to LoginActivity after the
        // notification.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Published on the same server, these values turn the second start-up into a blocking
        // alert that shows the published title and message.
        server.publish("allow_old", "false");
        server.publish("alert", "true");
        server.publish("title", "Old version");
        server.publish("error", "Please update the app");
        MainActivity main2 = start();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Old version", shadowOf(alert).getTitle().toString());
        assertEquals("Please update the app", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main2::isFinishing);
        assertEquals(Noti.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsRetryAndBar() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network entries are saved so they can be put back for the retry at the end.
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Clears the active network and both the Wi-Fi and mobile entries, so no network of either
        // kind is reported.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity main = start();
        View retry = main.findViewById(R.id.main_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("No Network Connectivity", ((TextView) main.findViewById(R.id.welcome_msg)).getText().toString());
        View decor = main.getWindow().getDecorView();
        // Besides welcome_msg, a view with this text and a TURN-ON action is in the window's view
        // tree; it is found by its text.
        assertNotNull(text(decor, "No Network Connectivity"));
        text(decor, "TURN-ON").performClick();
        // The first click starts an activity in the settings package, which is recorded without
        // being resolved.
        assertEquals("com.android.settings", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // With checkActivities(true), Robolectric throws from startActivity when no activity
        // resolves the intent. The test needs this second click to complete without throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        text(decor, "TURN-ON").performClick();
        // Turned off again so later starts in this test are only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Puts back the saved network entries so the retry finds a network and moves on to login.
        shadowOf(connectivity).setActiveNetworkInfo(active);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        retry.performClick();
        follow(main, LoginActivity.class);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly. Buttons
     * extend TextView, so TURN-ON is found as well. Returns null when nothing matches, which the
     * assertNotNull above checks.
     */
    private static TextView text(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
