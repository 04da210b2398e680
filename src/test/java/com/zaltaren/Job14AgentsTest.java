/*
 * Robolectric tests for the agent list screen, which is reached either from the home toolbar menu
 * or by opening it directly, loads agents from the test backend, filters them by name, email or
 * mobile, and deposits an amount to one agent. openAgents waits for the list adapter, and deposit
 * presses a row's deposit button, fills the amount form and proceeds. Each test then checks either
 * the status screen or the alert dialog, along with balances on the backend. After serveOnly, the
 * following requests in that test get the given body, and the second test relies on this for both
 * the deposit and the reload.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zaltaren.activities.Agents;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.StatusPanel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Job14AgentsTest extends AppTestBase {

    /**
     * Returns the agent screen once its list has loaded, asserting that the default backend reply
     * gives exactly two agents. With fromMenu true it goes through the home screen's toolbar
     * action instead of starting the screen directly.
     */
    private Agents openAgents(boolean fromMenu) throws Exception {
        storeUser();
        Agents agents;
        if (fromMenu) {
            // The drawer-learned flag is stored before the home screen opens, as every test here
            // that opens the home screen does.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("navigation_drawer_learned", true).commit();
            SecondActivity_new home = open(SecondActivity_new.class, new Intent(RuntimeEnvironment.getApplication(), SecondActivity_new.class));
            shadowOf(home).clickMenuItem(R.id.action_agent);
            agents = follow(home, Agents.class);
        } else {
            agents = open(Agents.class, new Intent(RuntimeEnvironment.getApplication(), Agents.class));
        }
        ListView list = agents.findViewById(R.id.operator_list);
        // The adapter is set only after loading finishes, so the count check must wait for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        return agents;
    }

    /**
     * Deposits amount to the agent at row of the current, possibly filtered, list. The amount form
     * does not exist until the deposit button is pressed, which is why the code waits before
     * typing.
     */
    private void deposit(Agents agents, int row, String amount) {
        ListView list = agents.findViewById(R.id.operator_list);
        // Robolectric lays out no list children on its own, so the rows are populated before
        // getChildAt can return one.
        shadowOf(list).populateItems();
        list.getChildAt(row).findViewById(R.id.deposit).performClick();
        waitFor(() -> agents.findViewById(R.id.user_proceed) != null);
        ((EditText) agents.findViewById(R.id.user_amount)).setText(amount);
        agents.findViewById(R.id.user_proceed).performClick();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void filtersAndDepositsToAnAgent() throws Exception {
        Agents agents = openAgents(true);
        ListView list = agents.findViewById(R.id.operator_list);
        EditText query = agents.findViewById(R.id.search_query);
        // Name search ignores case: ASHA keeps one of the two agents.
        query.setText("ASHA");
        assertEquals(1, list.getAdapter().getCount());
        ((RadioButton) agents.findViewById(R.id.email)).setChecked(true);
        // With the email radio checked, the same box searches emails, and both agents' addresses
        // contain @example.
        query.setText("@example");
        assertEquals(2, list.getAdapter().getCount());
        ((RadioButton) agents.findViewById(R.id.mobile)).setChecked(true);
        // The mobile filter leaves the single agent whose number contains 94440, and that agent
        // becomes row 0 for the deposit.
        query.setText("94440");
        assertEquals(1, list.getAdapter().getCount());
        deposit(agents, 0, "40");
        assertEquals("Ravi Agent", text(agents, R.id.user_name));

        StatusPanel status = follow(agents, StatusPanel.class);
        assertEquals("Ravi Agent", text(status, R.id.status_name));
        assertEquals("40.00", text(status, R.id.status_amount));
        // The sender's balance drops from 1000.00 by the 40 sent, giving 960.00, while the
        // receiving agent's backend record ends at 290.00.
        assertEquals("Updated Balance ₹ 960.00", text(status, R.id.status_balance));
        assertEquals("290.00", server.user("103").getString("balance"));
        // After the transfer, the stored token must equal the token the backend now holds for user
        // 101.
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
    }

    @Test
    public void skipsAnAgentWithoutBalanceAndReportsBrokenReplies() throws Exception {
        storeUser();
        // One served agent has no balance field, and the list drops it, so only one of the two
        // entries shows.
        serveOnly("{\"data\":[{\"name\":\"No Balance\",\"email\":\"nb@example.com\",\"id\":\"109\",\"mobile\":\"9000000001\"},"
                + "{\"name\":\"Asha Agent\",\"email\":\"asha@example.com\",\"id\":\"102\",\"balance\":\"500.00\",\"mobile\":\"9820012345\"}]}");
        Agents agents = open(Agents.class, new Intent(RuntimeEnvironment.getApplication(), Agents.class));
        ListView list = agents.findViewById(R.id.operator_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built directly from the adapter, without laying out the list, to read
        // its name and balance.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Agent", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("500.00", ((TextView) row.findViewById(R.id.bal)).getText().toString());

        // From here on every request gets a non-JSON body, so both the deposit and the reload
        // below fail.
        serveOnly("<html>Bad Gateway</html>");
        deposit(agents, 0, "40");
        assertEquals("Something went wrong\nif it continues try to relogin",
                content(dialogTitled("Something went wrong")));
        // Reopening the screen with the same broken reply makes the list load show a retry dialog
        // instead of agents.
        open(Agents.class, new Intent(RuntimeEnvironment.getApplication(), Agents.class));
        waitFor(() -> content(ShadowDialog.getLatestDialog()).equals("Please Retry"));
        assertEquals("Something went wrong", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void refusesEmptyAmountAndReportsTooLittleBalance() throws Exception {
        Agents agents = openAgents(false);
        // An empty amount is refused: an alert asks for it and no activity starts.
        deposit(agents, 0, "");
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please fill the amount", content(dialog));
        assertNull(shadowOf(agents).getNextStartedActivity());

        // The alert is dismissed so the same amount form can be used for the second attempt.
        dialog.findViewById(R.id.cancel_button).performClick();
        ((EditText) agents.findViewById(R.id.user_amount)).setText("5000");
        // 5000 is more than the 1000.00 balance, so the status screen reports insufficient balance
        // and the sender's backend balance stays at 1000.00.
        agents.findViewById(R.id.user_proceed).performClick();
        StatusPanel status = follow(agents, StatusPanel.class);
        assertTrue(text(status, R.id.status_description).startsWith("Insufficient balance"));
        assertEquals("1000.00", server.user("101").getString("balance"));
    }
}
