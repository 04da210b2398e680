/*
 * Tests RegisterActivity2's form. A valid form creates user 105 on the server, stores its record
 * and shows a welcome dialog. Each invalid field is refused before any request is sent, which the
 * check that user 105 is still missing confirms. A username that is already taken and a server
 * answering with HTML each show their own failure.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.RegisterActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class Job04SignupTest extends AppTestBase {
    /**
     * Fills the six fields in the order of ids and values, clicks submit and returns the latest
     * dialog at once. When a form rule refuses the input, that dialog already holds its message.
     */
    private static SweetAlertDialog submit(RegisterActivity2 screen, String username, String password, String repeat,
                                           String mobile, String name, String email) {
        int[] ids = {R.id.et_username, R.id.et_password, R.id.et_repeatpassword, R.id.et_mobile, R.id.et_name, R.id.et_email};
        String[] values = {username, password, repeat, mobile, name, email};
        for (int i = 0; i < ids.length; i++)
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(R.id.bt_go).performClick();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static SweetAlertDialog reply(SweetAlertDialog dialog) {
        // A sent request first shows "Signing Up...." and then replaces that content in the same
        // dialog, so the end of that text marks the reply.
        waitFor(() -> !content(dialog).equals("Signing Up...."));
        return dialog;
    }

    @Test
    public void validFormSignsUpAndStoresRecord() throws Exception {
        RegisterActivity2 screen = open(RegisterActivity2.class, new Intent());
        SweetAlertDialog dialog = reply(submit(screen, "kiran", "kiran123", "kiran123", "9876501234", "Kiran Kumar",
                "kiran@example.com"));
        assertEquals("Signup Completed Successsfully", title(dialog));
        // The wallet id is "VBT" followed by the new user id, giving VBT105.
        assertEquals("Welcome Kiran Kumar, your wallet id is VBT105", content(dialog));
        assertEquals("105", storedRecord().getString("id"));
        assertEquals("Kiran Kumar", storedRecord().getString("name"));
        assertEquals("kiran", server.user("105").getString("username"));
    }

    @Test
    public void eachRuleStopsWithItsDialog() throws Exception {
        RegisterActivity2 screen = open(RegisterActivity2.class, new Intent());
        // Each row holds the six field values and then the expected message. Each row fixes the
        // field that failed before and breaks the next, so each message belongs to one rule. For
        // example, "98765-4321" fails as a mobile number, eleven digits give "Invalid Mobile", and
        // "Ann" is refused as a name while "Kiran" passes.
        String[][] cases = {
                {"abc", "x", "y", "1", "A", "bad", "Weak Username"},
                {"kiran", "1234", "y", "1", "A", "bad", "Weak Password"},
                {"kiran", "kiran123", "kiran124", "1", "A", "bad", "Passwords do not matches"},
                {"kiran", "kiran123", "kiran123", "98765-4321", "A", "bad", "Invalid Mobile number"},
                {"kiran", "kiran123", "kiran123", "98765012345", "A", "bad", "Invalid Mobile"},
                {"kiran", "kiran123", "kiran123", "9876501234", "Ann", "bad", "Provide a name"},
                {"kiran", "kiran123", "kiran123", "9876501234", "Kiran", "user@", "Invalid Email"}};
        for (String[] c : cases)
            assertEquals(c[6], content(submit(screen, c[0], c[1], c[2], c[3], c[4], c[5])));
        // No row created user 105, so each refusal happened before the server was asked.
        assertEquals(null, server.user("105"));

        // "demo" already exists on the server, so this request is refused there rather than by a
        // form rule.
        SweetAlertDialog taken = reply(submit(screen, "demo", "kiran123", "kiran123", "9876501234", "Kiran", "kiran@example.com"));
        assertEquals("Signup Failed", title(taken));
        assertEquals("The username demo is already taken", content(taken));
        serveOnly("<html>Bad Gateway</html>");
        SweetAlertDialog broken = reply(submit(screen, "kiran", "kiran123", "kiran123", "9876501234", "Kiran", "kiran@example.com"));
        // An HTML reply gives this general message rather than a server description.
        assertEquals("Oops! Something Went Wrong", content(broken));
    }
}
