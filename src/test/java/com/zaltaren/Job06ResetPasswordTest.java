/*
 * Tests the reset path opened from LoginActivity's forgot-password link. A correct code sets the
 * new password on the server. Confirming the success dialog then removes the stored record and
 * starts LoginActivity. A wrong code shows the server's description and leaves the password
 * unchanged, and an HTML reply shows a general error.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Job06ResetPasswordTest extends AppTestBase {
    /**
     * The change form's three fields carry the code and the new password twice, so the two new
     * passwords always match here.
     */
    private static SweetAlertDialog reset(Test screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.change_current_pass)).setText(code);
        ((EditText) screen.findViewById(R.id.change_new_pass)).setText(password);
        ((EditText) screen.findViewById(R.id.change_new_pass1)).setText(password);
        screen.findViewById(R.id.change_password_button).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !content(dialog).equals("Resetting Password"));
        return dialog;
    }

    /**
     * Reached through the link instead of opened directly, so the screen gets the intent
     * LoginActivity builds, including its reset extra.
     */
    private static Test resetScreen() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgot_password).performClick();
        return follow(login, Test.class);
    }

    @org.junit.Test
    public void codeResetsPasswordAndOpensLogin() throws Exception {
        storeUser();
        Test screen = resetScreen();
        // The server accepts "654321" as the code and refuses "111111" in the next test.
        SweetAlertDialog dialog = reset(screen, "654321", "fresh123");
        assertEquals("Password Successfully Resetted", content(dialog));
        assertEquals("fresh123", server.user("101").getString("password"));
        // Confirming removes config_part_primary and starts LoginActivity, which are both checked
        // below.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .contains("config_part_primary"));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @org.junit.Test
    public void wrongCodeShowsServerDescription() throws Exception {
        Test screen = resetScreen();
        assertEquals("Invalid verification code", content(reset(screen, "111111", "fresh123")));
        // The password is still "demo1234", so the refused code changed nothing on the server.
        assertEquals("demo1234", server.user("101").getString("password"));
        serveOnly("<html>Bad Gateway</html>");
        assertEquals("Opps something went wrong", content(reset(screen, "654321", "fresh123")));
    }
}
