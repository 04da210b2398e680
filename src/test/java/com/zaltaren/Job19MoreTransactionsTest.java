/*
 * Robolectric tests for the page picker reached from the history screen's button. Entering a page
 * number there starts the history screen again with that number in the more extra, and that screen
 * then shows only that page. The tests also check the empty-field error and a network failure that
 * starts nothing.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltaren.activities.MoreTransaction_Activity;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.server.BackendServer;

import org.junit.Test;

public class Job19MoreTransactionsTest extends AppTestBase {

    @Test
    public void pageNumberShowsThatPageFromTheCache() throws Exception {
        storeUser();
        Transaction_Activity list = open(Transaction_Activity.class, new Intent());
        // The history's first page is loaded before the picker opens.
        waitFor(() -> Job18TransactionsTest.groups(list) == 10);
        list.findViewById(R.id.transaction_fab).performClick();
        MoreTransaction_Activity more = follow(list, MoreTransaction_Activity.class);

        ((EditText) more.findViewById(R.id.more_page)).setText("2");
        more.findViewById(R.id.more_show).performClick();
        // The history screen starts only after the page request finishes, so the wait polls with
        // peek, which does not remove the intent.
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent next = shadowOf(more).peekNextStartedActivity();
        assertEquals("2", next.getStringExtra("more"));
        Transaction_Activity page = follow(more, Transaction_Activity.class);
        // Page 2 holds just the two transactions that follow the first ten.
        assertEquals(2, Job18TransactionsTest.groups(page));
        assertEquals("Airtel|airtel|₹ 199.00", Job18TransactionsTest.row(page, 0));
        assertEquals("Fund Received|fund_received|₹ 1500.00", Job18TransactionsTest.row(page, 1));
    }

    @Test
    public void emptyPageAndNetworkError() throws Exception {
        storeUser();
        MoreTransaction_Activity more = open(MoreTransaction_Activity.class, new Intent());
        EditText page = more.findViewById(R.id.more_page);
        more.findViewById(R.id.more_show).performClick();
        // An empty field gets an error set on it instead of loading anything.
        assertEquals("Enter a page number", page.getError().toString());

        server.stop();
        page.setText("1");
        more.findViewById(R.id.more_show).performClick();
        TextView error = more.findViewById(R.id.more_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // With the backend stopped, the error text shows and no screen is started.
        assertEquals("Network Error!\nTry again", error.getText().toString());
        assertNull(shadowOf(more).peekNextStartedActivity());
        // A new backend on the same port is assigned to server after the check.
        server = BackendServer.start(BackendServer.PORT);
    }
}
