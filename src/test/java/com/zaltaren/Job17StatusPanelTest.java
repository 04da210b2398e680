/*
 * Robolectric tests for the status screen that ends a transfer or payment. panel opens it with the
 * extras the other flows pass, and the error extra chooses the outcome. "false" gives a green
 * frame and success text, and "true" gives a red frame with the message followed by the failure
 * text. Any other value gives a yellow frame showing only the message, with an empty name.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.StatusPanel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Job17StatusPanelTest extends AppTestBase {

    /**
     * msg and result get the same text, and the name, amount and balance extras supply the texts
     * checked below.
     */
    private static StatusPanel panel(String error, String msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusPanel.class).putExtra("error", error)
                .putExtra("msg", msg).putExtra("result", msg).putExtra("name", "Asha Agent")
                .putExtra("amount", "50.00").putExtra("balance", "950.00");
        return open(StatusPanel.class, intent);
    }

    private static String text(StatusPanel panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * Reads the frame's background colour; the cast expects the background to be a plain
     * ColorDrawable.
     */
    private static int colour(StatusPanel panel) {
        return ((ColorDrawable) panel.findViewById(R.id.green_frame).getBackground()).getColor();
    }

    @Test
    public void showsSuccessAndRefillsFromHome() throws Exception {
        StatusPanel panel = panel("false", "Fund Transfered To Asha Agent");
        assertEquals(Color.parseColor("#23b475"), colour(panel));
        assertEquals("Sent Successfully to", text(panel, R.id.status_description));
        assertEquals("Asha Agent", text(panel, R.id.status_name));
        assertEquals("50.00", text(panel, R.id.status_amount));
        assertEquals("Updated Balance ₹ 950.00", text(panel, R.id.status_balance));
        // The user record and the drawer flag are stored before refill is pressed, ahead of the
        // home screen it leads to.
        storeUser();
        PreferenceManager.getDefaultSharedPreferences(panel).edit().putBoolean("navigation_drawer_learned", true).commit();
        panel.findViewById(R.id.status_refill).performClick();
        follow(panel, SecondActivity_new.class);
    }

    @Test
    public void showsFailureAndOtherOutcomes() throws Exception {
        StatusPanel failed = panel("true", "Insufficient balance");
        assertEquals(Color.RED, colour(failed));
        // On failure the message comes first and the fixed failure text follows on a new line.
        assertEquals("Insufficient balance\nUnable to send/pay to", text(failed, R.id.status_description));

        StatusPanel other = panel("pending", "Transfer queued");
        assertEquals(Color.YELLOW, colour(other));
        assertEquals("Transfer queued", text(other, R.id.status_description));
        // For an unknown outcome the name text is left empty.
        assertEquals("", text(other, R.id.status_name));
    }
}
