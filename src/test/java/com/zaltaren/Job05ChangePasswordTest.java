/*
 * Tests the change-password form on Test with a user record stored. A correct current password
 * changes the server's password and saves the new token in the stored record. A wrong current
 * password or two new passwords that differ leave both the server password and the stored token as
 * they were, and an HTML reply gives a general error.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.Test;

import org.robolectric.shadows.ShadowDialog;

public class Job05ChangePasswordTest extends AppTestBase {
    /**
     * Fills the current, new and confirm fields and submits. It then waits until the dialog no
     * longer shows "Updating Password....", which ends the wait once the dialog shows its final
     * message.
     */
    private static SweetAlertDialog change(Test screen, String current, String newPass, String confirm) {
        ((EditText) screen.findViewById(R.id.change_current_pass)).setText(current);
        ((EditText) screen.findViewById(R.id.change_new_pass)).setText(newPass);
        ((EditText) screen.findViewById(R.id.change_new_pass1)).setText(confirm);
        screen.findViewById(R.id.change_password_button).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !content(dialog).equals("Updating Password...."));
        return dialog;
    }

    /**
     * Written out in full because Test here names the screen class imported from the app.
     */
    @org.junit.Test
    public void successStoresNewToken() throws Exception {
        storeUser();
        Test screen = open(Test.class, new Intent());
        assertEquals("Password Successfully Updated", content(change(screen, "demo1234", "newpass1", "newpass1")));
        assertEquals("newpass1", server.user("101").getString("password"));
        // The stored record must now hold the token the server has after the change, not the token
        // seeded by storeUser.
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
        assertEquals("101", storedRecord().getString("id"));
    }

    @org.junit.Test
    public void wrongCurrentAndUnequalNewPasswordsAreRefused() throws Exception {
        storeUser();
        Test screen = open(Test.class, new Intent());
        assertEquals("The current password is wrong", content(change(screen, "wrong", "newpass1", "newpass1")));
        assertEquals("Passwords do not matches!", content(change(screen, "demo1234", "newpass1", "newpass2")));
        assertEquals("demo1234", server.user("101").getString("password"));
        // "tok101" is the token storeUser copied for user 101; the refused attempts did not
        // replace it.
        assertEquals("tok101", storedRecord().getString("tocken"));
        serveOnly("<html>Bad Gateway</html>");
        assertEquals("Opps something went wrong", content(change(screen, "demo1234", "newpass1", "newpass1")));
    }
}
