/*
 * Robolectric tests for the wallet screen reached from app start. walletFromStart stores the user
 * and the drawer flag, runs the launch activity through setup, follows it to the home screen and
 * taps the first drawer entry. The tests check the wallet's name and balance, that the pay and
 * voucher buttons open their screens, and that a backend flag can hide the pay button on its own.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaren.activities.MainActivity;
import com.zaltaren.activities.PayWithMobile;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Voucher;
import com.zaltaren.activities.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Job20WalletTest extends AppTestBase {

    WalletActivity walletFromStart() throws Exception {
        storeUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        // With a stored user, the launch activity moves on to the home screen, which follow then
        // picks up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SecondActivity_new home = follow(main, SecondActivity_new.class);
        ListView drawer = home.findViewById(R.id.fragment_drawer);
        // Drawer position 0 opens the wallet.
        drawer.performItemClick(null, 0, 0);
        return follow(home, WalletActivity.class);
    }

    @Test
    public void walletShowsNameBalanceAndEntries() throws Exception {
        WalletActivity wallet = walletFromStart();
        assertEquals("Demo User", ((TextView) wallet.findViewById(R.id.wallet_name)).getText().toString());
        assertEquals("₹ 1000.00", ((TextView) wallet.findViewById(R.id.wallet_balance)).getText().toString());
        View pay = wallet.findViewById(R.id.wallet_pay);
        View voucher = wallet.findViewById(R.id.wallet_voucher);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(View.VISIBLE, voucher.getVisibility());
        pay.performClick();
        // getNextStartedActivity removes the intent it returns, so the next read gets the intent
        // from the voucher click.
        assertEquals(PayWithMobile.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        voucher.performClick();
        assertEquals(Voucher.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferFlagFalseHidesPayOnly() throws Exception {
        // The flag is published before any screen starts, so the wallet reads false for transfers
        // and hides pay while the voucher button stays visible.
        server.publish("wallet_transfer", "false");
        WalletActivity wallet = walletFromStart();
        assertEquals(View.GONE, wallet.findViewById(R.id.wallet_pay).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_voucher).getVisibility());
    }
}
