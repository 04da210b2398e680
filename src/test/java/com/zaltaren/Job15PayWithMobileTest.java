/*
 * Robolectric tests for paying another user by mobile number from the wallet. openPay stores the
 * user, sets the hashed transfer-enabled preference and follows the wallet's pay button. proceed
 * fills in payee and amount, presses proceed and waits until the alert stops showing progress, so
 * the caller reads the final title and content. A confirmed payment leads to the status screen,
 * and the tests then check the stored record and the backend balances.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.PayWithMobile;
import com.zaltaren.activities.StatusPanel;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.support.SHA256;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Job15PayWithMobileTest extends AppTestBase {

    /**
     * The transfer state key holds SHA256.transform of "true" rather than plain text, and the pay
     * screen is reached through the wallet screen.
     */
    private PayWithMobile openPay() throws Exception {
        storeUser();
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_deep_transfer_state", SHA256.transform("true", true)).commit();
        WalletActivity wallet = open(WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        wallet.findViewById(R.id.wallet_pay).performClick();
        return follow(wallet, PayWithMobile.class);
    }

    /**
     * The same dialog instance first shows a progress spinner and then the lookup result, so it is
     * captured before the wait and returned after it.
     */
    private static SweetAlertDialog proceed(PayWithMobile pay, String payee, String amount) {
        ((EditText) pay.findViewById(R.id.mobile_number)).setText(payee);
        ((EditText) pay.findViewById(R.id.mobile_amount)).setText(amount);
        pay.findViewById(R.id.mobile_proceed).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.progress_dialog).getVisibility() != View.VISIBLE);
        return dialog;
    }

    @Test
    public void paysByMobileAfterConfirming() throws Exception {
        PayWithMobile pay = openPay();
        SweetAlertDialog confirm = proceed(pay, "9820012345", "50");
        assertEquals("Confirm the user", title(confirm));
        // The mobile number is masked except for its first two and last two digits: 9820012345
        // shows as 98XXXXXX45.
        assertEquals("Name: Asha Agent\n\nMobile : 98XXXXXX45", content(confirm));
        confirm.findViewById(R.id.confirm_button).performClick();

        StatusPanel status = follow(pay, StatusPanel.class);
        assertEquals("Asha Agent", ((TextView) status.findViewById(R.id.status_name)).getText().toString());
        // Paying 50 from 1000.00 leaves 950.00 on the screen and in the stored record, and the
        // payee's backend balance rises by 50 to 550.00.
        assertEquals("Updated Balance ₹ 950.00", ((TextView) status.findViewById(R.id.status_balance)).getText().toString());
        assertEquals("950.00", storedRecord().getString("balance"));
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
        assertEquals("550.00", server.user("102").getString("balance"));

        // A second payment of 25 starts from the updated 950.00 and leaves 925.00.
        proceed(pay, "9820012345", "25").findViewById(R.id.confirm_button).performClick();
        follow(pay, StatusPanel.class);
        assertEquals("925.00", storedRecord().getString("balance"));
    }

    @Test
    public void stopsOneselfUnknownPayeeAndBadInput() throws Exception {
        PayWithMobile pay = openPay();
        // VBT101 passes the lookup, but confirming a payment to it is stopped with its own alert.
        SweetAlertDialog dialog = proceed(pay, "VBT101", "10");
        dialog.findViewById(R.id.confirm_button).performClick();
        SweetAlertDialog stopped = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clever , Not this time!", title(stopped));
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.confirm_button).getVisibility());
        // After confirming that alert and running the main looper until idle, no dialog may still
        // be showing.
        stopped.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown.isShowing());

        dialog = proceed(pay, "nobody@example.com", "10");
        assertEquals("No User Found !", title(dialog));

        // Neither a short number with amount 0 nor a plain name is accepted: both give the same
        // message, nothing starts, and the backend balance stays at 1000.00.
        dialog = proceed(pay, "98200", "0");
        assertEquals("The entered value is not a valid email/mobile/DAT\nOr Check the amount", content(dialog));
        dialog = proceed(pay, "asha", "10");
        assertEquals("The entered value is not a valid email/mobile/DAT\nOr Check the amount", content(dialog));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1000.00", server.user("101").getString("balance"));

        // A lookup reply without a balance field still reaches the confirmation, while a non-JSON
        // reply ends in the generic error text.
        serveOnly("{\"id\":\"102\",\"name\":\"Asha Agent\",\"mobile\":\"9820012345\"}");
        assertEquals("Confirm the user", title(proceed(pay, "9820012345", "10")));
        serveOnly("<html>Bad Gateway</html>");
        assertEquals("Something went wrong", content(proceed(pay, "9820012345", "10")));
    }
}
