/*
 * Drives the home screen under Robolectric. With a stored user and a saved deep-link value, it
 * checks the starting recharge fragment, the action bar and the open drawer, then clicks every
 * drawer entry except Logout and Exit, then the three options-menu items, and the logout entry
 * last. After each click, next takes the intent the activity shadow recorded, so intents are read
 * in the order the clicks produced them. The final checks show that logout removes the user record
 * preference and leaves the deep-link preference in place.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.zaltaren.activities.Agents;
import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Test;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.datacard.AboutDialog;
import com.zaltaren.datacard.MobileRechargeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class Job07HomeTest extends AppTestBase {

    /**
     * Takes the next intent the shadow recorded. It fails at once if the click started nothing, so
     * later asserts never read a component from null.
     */
    private static Intent next(SecondActivity_new home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @org.junit.Test
    public void homeDrawerAndMenuOpenTheirScreensAndLogoutClearsTheRecord() throws Exception {
        storeUser();
        // Seeds a second key next to the user record, so that the end of the test can show logout
        // removes only the record key.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_deep_link_state", com.zaltaren.support.SHA256.transform("true", true)).commit();
        SecondActivity_new home = open(SecondActivity_new.class, new Intent());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MobileRechargeFragment);
        assertNotNull(home.getSupportActionBar());
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView items = home.findViewById(R.id.fragment_drawer);
        // All eight entries are visited below, and the final click on position 6 expects the login
        // screen.
        assertEquals(8, items.getCount());

        // The four recharge entries open the tabs screen with their own index as a string extra.
        // For example, "DTH" has index 2 here, so TabIndex must be "2".
        String[] tabs = {"Prepaid", "Postpaid", "DTH", "Datacard"};
        for (int i = 0; i < items.getCount(); i++) {
            String item = String.valueOf(items.getItemAtPosition(i));
            // These two entries stay out of the loop. Logout finishes the activity, so it is
            // exercised only after the menu checks.
            if (item.equals("Logout") || item.equals("Exit"))
                continue;
            items.performItemClick(null, i, i);
            Intent next = next(home);
            int tab = java.util.Arrays.asList(tabs).indexOf(item);
            if (tab >= 0) {
                assertEquals(ScrollableTabsActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(String.valueOf(tab), next.getStringExtra("TabIndex"));
            } else {
                // Every other entry must open either the wallet screen (only for "Wallet") or the
                // transaction screen.
                assertEquals(item.equals("Wallet") ? WalletActivity.class.getName() : Transaction_Activity.class.getName(),
                        next.getComponent().getClassName());
            }
        }

        ShadowActivity shadow = shadowOf(home);
        shadow.clickMenuItem(R.id.action_agent);
        assertEquals(Agents.class.getName(), next(home).getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_change_password);
        assertEquals(Test.class.getName(), next(home).getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_about);
        // The about dialog arrives through a fragment commit, so the main looper is drained before
        // the lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("About") instanceof AboutDialog);

        // Position 6 is the logout row. It must start the login screen, finish home, and clear the
        // record key while keeping the deep-link key.
        items.performItemClick(null, 6, 6);
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .contains("config_part_primary"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .contains("config_deep_link_state"));
    }
}
