/*
 * Checks the forced-update path. With version_code 2 and allow_old false, MainActivity starts
 * Update for a result instead of login, and the notification's action and Update's button both
 * lead to Noti. A long press on Update's image finishes it with RESULT_OK. Passing that result
 * back to MainActivity makes start-up continue to LoginActivity.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.MainActivity;
import com.zaltaren.activities.Update;
import com.zaltaren.support.Noti;

import org.junit.Test;
import org.robolectric.Robolectric;

public class Job02UpdateTest extends AppTestBase {
    @Test
    public void longPressReturnsToStartAndButtonOpensStore() throws Exception {
        server.publish("version_code", "2");
        server.publish("allow_old", "false");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Update is started for a result, so the wait looks at that list of started intents.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Update.class.getName(), next.getComponent().getClassName());

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(6268);
        assertEquals(Noti.class.getName(),
                shadowOf(notification.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());

        Update update = open(Update.class, next);
        update.findViewById(R.id.update_button).performClick();
        assertEquals(Noti.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());

        assertTrue(update.findViewById(R.id.update_image).performLongClick());
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // Robolectric does not pass results between activities by itself, so the result is handed
        // to main here.
        shadowOf(main).receiveResult(next, shadowOf(update).getResultCode(), null);
        follow(main, LoginActivity.class);
    }
}
