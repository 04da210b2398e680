/*
 * Robolectric tests for redeeming a voucher code into the wallet balance. openVoucher stores the
 * user, sets the hashed voucher-enabled preference and follows the wallet's voucher button. redeem
 * types a code, asserts the redeem button is enabled, presses it and waits for the alert to leave
 * its progress state. The tests then read the alert and the stored balance.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.Voucher;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.support.SHA256;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Job16VoucherTest extends AppTestBase {

    /**
     * As in the pay flow, the voucher state key holds SHA256.transform of "true".
     */
    private Voucher openVoucher() throws Exception {
        storeUser();
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_deep_vc_state", SHA256.transform("true", true)).commit();
        WalletActivity wallet = open(WalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        wallet.findViewById(R.id.wallet_voucher).performClick();
        return follow(wallet, Voucher.class);
    }

    private static SweetAlertDialog redeem(Voucher voucher, String code) {
        ((EditText) voucher.findViewById(R.id.vc_voucher_code)).setText(code);
        assertTrue(voucher.findViewById(R.id.vc_redeem).isEnabled());
        voucher.findViewById(R.id.vc_redeem).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(R.id.progress_dialog).getVisibility() != View.VISIBLE);
        return dialog;
    }

    @Test
    public void redeemsVoucherIntoBalance() throws Exception {
        Voucher voucher = openVoucher();
        ((EditText) voucher.findViewById(R.id.vc_voucher_code)).setText("ABCD1234EFGH567");
        // A 15-character code keeps the redeem button disabled, while the 16-character code passed
        // to redeem enables it.
        assertFalse(voucher.findViewById(R.id.vc_redeem).isEnabled());
        SweetAlertDialog dialog = redeem(voucher, "ABCD1234EFGH5678");
        assertEquals("Success", title(dialog));
        assertEquals("Rs 100.00 added to your wallet", content(dialog));
        // A 100.00 voucher raises the 1000.00 balance to 1100.00.
        assertEquals("1100.00", storedRecord().getString("balance"));
    }

    @Test
    public void refusesUsedVoucher() throws Exception {
        Voucher voucher = openVoucher();
        // The first redemption of this code adds 50.00 and its alert is closed. Redeeming the same
        // code again fails, and the stored balance stays at 1050.00.
        redeem(voucher, "VBTV000000000050").findViewById(R.id.confirm_button).performClick();
        SweetAlertDialog dialog = redeem(voucher, "VBTV000000000050");
        assertEquals("Voucher Redeem Failed", title(dialog));
        assertEquals("This voucher has already been redeemed", content(dialog));
        assertEquals("1050.00", storedRecord().getString("balance"));
        dialog.findViewById(R.id.confirm_button).performClick();
        // A non-JSON reply to a redeem shows the generic error text.
        serveOnly("<html>Bad Gateway</html>");
        assertEquals("Something went wrong", content(redeem(voucher, "ABCD1234EFGH5678")));
    }
}
