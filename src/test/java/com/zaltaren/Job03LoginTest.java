/*
 * Tests LoginActivity. The right username and password store the user's record, including the
 * server's current token, and open SecondActivity_new. A wrong password, a stopped server and a
 * server returning HTML each end in their own titled dialog. The encoded config_deep_link_state
 * flag decides whether the sign-up area is shown, and the forgot-password link opens Test with the
 * reset extra set to true.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.RegisterActivity2;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.support.SHA256;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Job03LoginTest extends AppTestBase {
    /**
     * Opens a new LoginActivity on each call, fills both fields and clicks login. It returns at
     * once, so callers must wait for the outcome.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.user)).setText(user);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static String startedClass(Activity from) {
        // Removes the intent it reads, so a second call returns the next started screen.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightPasswordStoresRecordAndOpensHome() throws Exception {
        // The assertions below tie demo/demo1234 to server user 101, whose balance is "1000.00".
        LoginActivity login = login("demo", "demo1234");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SecondActivity_new.class.getName(), startedClass(login));
        assertEquals("101", storedRecord().getString("id"));
        assertEquals("1000.00", storedRecord().getString("balance"));
        // Compared with the server's value rather than a literal, so the check holds whatever
        // token the server keeps.
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
    }

    @Test
    public void wrongPasswordAndNoServerShowErrors() throws Exception {
        login("demo", "wrong");
        // Each login replaces the latest dialog, so dialogTitled waits for the title that belongs
        // to this attempt.
        assertEquals("Invalid username or password", content(dialogTitled("Login Failed")));
        // With nothing listening, the app reports the failed connection as a timeout.
        server.stop();
        login("demo", "demo1234");
        assertEquals("Please Retry!!!", content(dialogTitled("Network Timeout")));
        // Every path now answers 200 with HTML, so the connection succeeds and the failure comes
        // from the reply itself.
        serveOnly("<html>Bad Gateway</html>");
        login("demo", "demo1234");
        assertEquals("Please Retry!!!", content(dialogTitled("Something went wrong")));
    }

    @Test
    public void signupAreaFollowsFlagAndForgotPasswordOpensReset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The flag is written in the same encoded form start-up uses. A new screen is opened after
        // each change, because the test reads the result right after creation.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_deep_link_state", SHA256.transform("false", true)).commit();
        LoginActivity login = open(LoginActivity.class, new Intent());
        assertEquals(View.GONE, login.findViewById(R.id.signup_container).getVisibility());

        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_deep_link_state", SHA256.transform("true", true)).commit();
        login = open(LoginActivity.class, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.signup_container).getVisibility());
        login.findViewById(R.id.signup).performClick();
        assertEquals(RegisterActivity2.class.getName(), startedClass(login));

        login.findViewById(R.id.forgot_password).performClick();
        Intent reset = shadowOf(login).getNextStartedActivity();
        // Written out in full because Test here would mean the imported org.junit.Test.
        assertEquals(com.zaltaren.activities.Test.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("reset", false));
    }
}
