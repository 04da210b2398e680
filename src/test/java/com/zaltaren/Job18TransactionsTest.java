/*
 * Robolectric tests for the transaction history screen, which shows one expandable group per
 * transaction and loads more pages as the list scrolls. groups and row read the adapter directly,
 * and row joins a group's title, its icon's resource name and its amount with |, so one string
 * captures what the row shows. The tests cover opening the screen from the drawer, paging from 10
 * to 12 groups, a reply with a different description, an empty history, and recovery from a
 * stopped backend, including a retry after a failed next page. Job19MoreTransactionsTest reuses
 * both helpers.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaren.activities.MoreTransaction_Activity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.TransactionAdapter;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.server.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class Job18TransactionsTest extends AppTestBase {

    /**
     * Returns 0 while no adapter is set, so a wait can poll it before the first page arrives.
     */
    static int groups(Transaction_Activity screen) {
        ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.lvExp)).getExpandableListAdapter();
        return adapter == null ? 0 : adapter.getGroupCount();
    }

    static String row(Transaction_Activity screen, int group) {
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        View row = list.getExpandableListAdapter().getGroupView(group, false, null, list);
        // The icon is identified by the resource it was created from, and that resource's entry
        // name appears in the result.
        int icon = shadowOf(((ImageView) row.findViewById(R.id.trans_icon)).getDrawable()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.trans_title)).getText() + "|"
                + screen.getResources().getResourceEntryName(icon) + "|" + ((TextView) row.findViewById(R.id.trans_amount)).getText();
    }

    @Test
    public void drawerOpensFirstPageAndScrollingLoadsTheNext() throws Exception {
        storeUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        SecondActivity_new home = open(SecondActivity_new.class, new Intent());
        ListView drawer = home.findViewById(R.id.fragment_drawer);
        // Drawer position 5 opens the history screen.
        drawer.performItemClick(null, 5, 5);
        Transaction_Activity screen = follow(home, Transaction_Activity.class);

        // The first page gives ten groups, in the order the backend serves them.
        waitFor(() -> groups(screen) >= 10);
        assertEquals("Vodafone|vodafone|₹ 103.00", row(screen, 0));
        assertEquals("Fund Received|fund_received|₹ 200.00", row(screen, 1));
        assertEquals("Airtel Postpaid|airtel_postpaid|₹ 250.00", row(screen, 3));
        assertEquals("Fund Transferred|fund_transfer|₹ 100.00", row(screen, 5));
        // A refund row has an empty title but its own icon.
        assertEquals("|recharge_refund|₹ 100.00", row(screen, 6));
        assertEquals("BSNL Topup|bsnl|₹ 50.00", row(screen, 7));

        ExpandableListView list = screen.findViewById(R.id.lvExp);
        // Selecting the last of the ten groups triggers the next page, which adds two more groups
        // for twelve in all.
        list.setSelection(9);
        waitFor(() -> groups(screen) == 12);
        assertEquals("Airtel|airtel|₹ 199.00", row(screen, 10));
        assertEquals("Fund Received|fund_received|₹ 1500.00", row(screen, 11));
        assertEquals("Tata Sky|tata_sky|₹ 300.00", row(screen, 8));
        // The adapter's grouped list must hold all twelve, which shows the second page was added
        // to the first rather than replacing it.
        assertEquals(12, ((TransactionAdapter) list.getExpandableListAdapter()).groupedTransactions.size());

        screen.findViewById(R.id.transaction_fab).performClick();
        follow(screen, MoreTransaction_Activity.class);
    }

    @Test
    public void rowWithAnotherDescriptionKeepsItsPlace() throws Exception {
        storeUser();
        // Fields shared by both served rows; only the id, amount and description differ.
        String row = "\"status\":\"SUCCESS\",\"created_at\":\"2026-12-01 10:00:00\",\"updated_at\":\"2026-12-01 10:00:00\","
                + "\"previous_balance\":\"1000.00\",\"after_balance\":\"1020.00\"";
        serveOnly("{\"total\":\"2\",\"current_page\":1,\"last_page\":1,\"data\":["
                + "{\"transaction_id\":\"900\",\"amount\":\"20.00\",\"description\":\"Cashback credited\"," + row + "},"
                + "{\"transaction_id\":\"899\",\"amount\":\"103.00\",\"description\":\"9810012345 (Vodafone-SUCCESS)\"," + row + "}]}");
        Transaction_Activity screen = open(Transaction_Activity.class, new Intent());
        waitFor(() -> groups(screen) == 2);
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        View first = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("₹ 20.00", ((TextView) first.findViewById(R.id.trans_amount)).getText().toString());
        // A row whose description doesn't follow the operator pattern still keeps group 0, and the
        // operator row stays at group 1.
        assertEquals("Vodafone|vodafone|₹ 103.00", row(screen, 1));
    }

    @Test
    public void newUserSeesNoTransaction() throws Exception {
        // For user 104 the screen must show the no-data text and no groups.
        storeUser("104");
        Transaction_Activity screen = open(Transaction_Activity.class, new Intent());
        TextView message = screen.findViewById(R.id.nodata);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No Transaction", message.getText().toString());
        assertEquals(0, groups(screen));
    }

    @Test
    public void networkErrorThenRetry() throws Exception {
        storeUser();
        // With the backend stopped, the first load fails and the retry view appears with the
        // network error text.
        server.stop();
        Transaction_Activity screen = open(Transaction_Activity.class, new Intent());
        View retry = screen.findViewById(R.id.transaction_error);
        TextView message = screen.findViewById(R.id.nodata);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Network Error!\nClick to Refresh", message.getText().toString());

        // A new backend on the same port is assigned to server before the retry. The first page
        // then loads, the retry view becomes invisible and the message is gone.
        server = BackendServer.start(BackendServer.PORT);
        retry.performClick();
        waitFor(() -> groups(screen) == 10);
        assertEquals(View.INVISIBLE, retry.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        assertEquals("Vodafone|vodafone|₹ 103.00", row(screen, 0));

        // A failed next-page load also shows the retry view. After the retry, the ten loaded
        // groups stay as they were with no duplicate page, and scrolling again fetches the second
        // page to reach twelve.
        server.stop();
        ExpandableListView list = screen.findViewById(R.id.lvExp);
        list.setSelection(9);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        server = BackendServer.start(BackendServer.PORT);
        retry.performClick();
        waitFor(() -> retry.getVisibility() == View.INVISIBLE);
        assertEquals(10, groups(screen));
        assertEquals("Vodafone|vodafone|₹ 103.00", row(screen, 0));
        list.setSelection(9);
        waitFor(() -> groups(screen) == 12);
        assertEquals("Airtel|airtel|₹ 199.00", row(screen, 10));
    }
}
