/*
 * Checks under Robolectric that the home screen, SecondActivity_new, can be left three ways: the
 * toolbar's exit item, the drawer item at position 7, and the back key. home() stores a user and
 * sets the drawer flag, then opens the activity. assertLeft() then checks for the three signs of
 * leaving. With the flag false, the first back press must show none of them.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.zaltaren.activities.SecondActivity_new;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

public class Job22ExitTest extends AppTestBase {

    SecondActivity_new home(boolean drawerLearned) throws Exception {
        storeUser();
        // The flag is committed before open(), so the activity sees it from its first start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", drawerLearned).commit();
        return open(SecondActivity_new.class, new Intent());
    }

    static void assertLeft(SecondActivity_new home) {
        assertTrue(shadowOf(home).isTaskMovedToBack());
        // Under Robolectric, killProcess is only recorded by ShadowProcess and does not end the
        // test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // getNextStartedActivity() removes the intent it returns, so each start can be checked
        // only once.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void exitFromMenuLeavesTheApp() throws Exception {
        SecondActivity_new home = home(true);
        Toolbar toolbar = home.findViewById(R.id.toolbar_actionbar);
        // The exit item may not be in the toolbar menu yet when the activity opens, so the test
        // waits for it before invoking it.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_exit) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_exit, 0);
        assertLeft(home);
    }

    @Test
    public void backClosesAnOpenDrawerAndDrawerExitOrBackLeave() throws Exception {
        SecondActivity_new withDrawer = home(false);
        withDrawer.onBackPressed();
        assertFalse(shadowOf(withDrawer).isTaskMovedToBack());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(withDrawer).getNextStartedActivity());
        ListView drawer = withDrawer.findViewById(R.id.fragment_drawer);
        drawer.performItemClick(null, 7, 7);
        assertLeft(withDrawer);

        // Both activities report the same pid, so without clearing, the kill recorded earlier
        // would let the second assertLeft pass on its own.
        ShadowProcess.clearKilledProcesses();
        SecondActivity_new home = home(true);
        home.onBackPressed();
        assertLeft(home);
    }
}
