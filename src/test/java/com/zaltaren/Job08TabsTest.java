/*
 * Checks the four-tab recharge screen. It opens on the tab named by the TabIndex string extra,
 * each tab shows its own fragment class, every fragment's bottom bar starts the expected screens,
 * and the home button navigates up to the home activity. The UpRecorder shadow, registered for
 * this class by @Config, catches the up-navigation intent in a static field that the test reads
 * after the click.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityClient;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.datacard.DataCardFragment;
import com.zaltaren.datacard.DthRechargeFragment;
import com.zaltaren.datacard.MobileRechargeFragment;
import com.zaltaren.datacard.PostpaidFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = Job08TabsTest.UpRecorder.class)
public class Job08TabsTest extends AppTestBase {

    /** The system's side of up navigation, which the host leaves out: records where up leads. */
    @Implements(ActivityClient.class)
    public static class UpRecorder {
        /**
         * Static because Robolectric creates the shadow instance, so the test can reach the value
         * only through the class.
         */
        static Intent up;

        /**
         * Stands in for the framework method with the same signature. Returning true reports the
         * up navigation as done after keeping its intent.
         */
        @Implementation
        protected boolean navigateUpTo(IBinder token, Intent intent, String type, int code, Intent data) {
            up = intent;
            return true;
        }
    }

    @Test
    public void tabsOpenOnTabIndexAndEachBottomBarOpensItsScreens() throws Exception {
        storeUser();
        ScrollableTabsActivity tabs = open(ScrollableTabsActivity.class,
                new Intent().putExtra("TabIndex", "2"));
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        // The string "2" must select the third tab, position 2.
        assertEquals(2, tabLayout.getSelectedTabPosition());
        String[] titles = {"PREPAID", "POSTPAID", "DTH", "DATACARD"};
        Class<?>[] screens = {MobileRechargeFragment.class, PostpaidFragment.class, DthRechargeFragment.class,
                DataCardFragment.class};
        // titles and screens are parallel to tab positions, so index t names both the tab text and
        // the fragment class it must show.
        assertEquals(4, tabLayout.getTabCount());
        for (int t = 0; t < 4; t++) {
            assertEquals(titles[t], tabLayout.getTabAt(t).getText().toString().trim());
            tabLayout.getTabAt(t).select();
            // Tab selection swaps pages through the looper, so it is idled before the fragments
            // are scanned.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = null;
            // The manager can hold several tab fragments at once, so the expected one is found by
            // class rather than by position.
            for (Fragment f : tabs.getSupportFragmentManager().getFragments())
                if (screens[t].isInstance(f))
                    shown = f;
            assertNotNull(shown);
            // bar and opens are parallel arrays. Clicking bar[b] must start opens[b]; for example,
            // bottom_wallet starts the home activity and bottom_data starts the wallet activity.
            int[] bar = {R.id.bottom_wallet, R.id.bottom_data, R.id.bottom_mobile, R.id.bottom_dth, R.id.bottom_history};
            String[] opens = {SecondActivity_new.class.getName(), WalletActivity.class.getName(),
                    ScrollableTabsActivity.class.getName(), ScrollableTabsActivity.class.getName(),
                    Transaction_Activity.class.getName()};
            for (int b = 0; b < bar.length; b++) {
                shown.getView().findViewById(bar[b]).performClick();
                Intent next = shadowOf(tabs).getNextStartedActivity();
                assertEquals(opens[b], next.getComponent().getClassName());
                // Buttons 2 and 3 reopen the tabs screen, and their TabIndex extras are "0" and
                // "2".
                if (b == 2 || b == 3)
                    assertEquals(b == 2 ? "0" : "2", next.getStringExtra("TabIndex"));
            }
        }
        // android.R.id.home is the action bar's up button. The recorded intent shows where up
        // navigation leads.
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        assertEquals(SecondActivity_new.class.getName(), UpRecorder.up.getComponent().getClassName());
    }
}
