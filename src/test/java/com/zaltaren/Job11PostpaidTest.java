/*
 * Tests the postpaid tab of the tabs screen. The number is filled from a contact through a stub
 * contacts provider, the operator is chosen through the shared picker helper, and the recharge
 * goes through the request and result summaries. The second test covers a short number, which
 * starts a contact pick, and a missing amount, which keeps the summary from opening. The static
 * tab helper, also used by the DTH and data-card tests, finds a tab's fragment by class and
 * returns its view.
 */
package com.zaltaren;

import static com.zaltaren.Job10PrepaidTest.answerPickers;
import static com.zaltaren.Job10PrepaidTest.confirm;
import static com.zaltaren.Job10PrepaidTest.shown;
import static com.zaltaren.Job10PrepaidTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.datacard.PostpaidFragment;
import com.zaltaren.datacard.SummaryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class Job11PostpaidTest extends AppTestBase {
    private ScrollableTabsActivity tabs;
    private View form;

    /** The phone's contacts: one contact whose number is written with country code and dashes. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever its uri or selection, returns one row holding only the number
         * column. The form must turn "+91 98100-12345" into the ten digits checked below.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 98100-12345"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations return null or zero; only query supplies data.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Returns the view of the first fragment of that class held by the screen's manager, and fails
     * when there is none.
     */
    static <T extends Fragment> View tab(ScrollableTabsActivity tabs, Class<T> kind) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + kind);
    }

    private void openTab() throws Exception {
        storeUser();
        // TabIndex "1" selects the postpaid tab, so its fragment exists right after opening.
        tabs = open(ScrollableTabsActivity.class, new Intent().putExtra("TabIndex", "1"));
        form = tab(tabs, PostpaidFragment.class);
    }

    @Test
    public void contactOperatorAndAmountAreRechargedAfterTheSummary() throws Exception {
        openTab();
        // Registered under the contacts authority before the click, so the form's query reaches
        // the stub.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        form.findViewById(R.id.postpaid_contact_icon).performClick();
        ShadowActivity.IntentForResult contact = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, contact.intent.getAction());
        // Hands back a data-row uri with RESULT_OK, as a contact picker would. The form then reads
        // the number through the stub.
        shadowOf(tabs).callOnActivityResult(contact.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
        assertEquals("9810012345", ((EditText) form.findViewById(R.id.postpaid_number)).getText().toString());

        form.findViewById(R.id.postpaid_operator).performClick();
        // Operator row 0; both summaries show its postpaid name.
        answerPickers(tabs, 0);
        ((EditText) form.findViewById(R.id.postpaid_amount)).setText("250");
        form.findViewById(R.id.postpaid_recharge_button).performClick();
        SummaryFragment request = shown(tabs, SummaryFragment.class);
        assertEquals("Airtel Postpaid", text(request, R.id.summary_operator));
        // The request summary shows the amount followed by " Rs".
        assertEquals("250 Rs", text(request, R.id.summary_amount));
        SummaryFragment result = confirm(tabs);
        assertEquals("SUCCESS", text(result, R.id.summary_status));
        assertEquals("Recharge of Rs 250.00 to 9810012345 successful", text(result, R.id.summary_desc));
        assertEquals("Airtel Postpaid", text(result, R.id.summary_operator));
        // From the 1000.00 starting balance, 250 leaves 750.00, and the tocken stays in step with
        // the server's.
        assertEquals("750.00", storedRecord().getString("balance"));
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
    }

    @Test
    public void shortNumberAndNoAmountSendNothing() throws Exception {
        openTab();
        ((EditText) form.findViewById(R.id.postpaid_number)).setText("98100");
        // Five digits: the recharge button starts a contact pick instead of a summary.
        form.findViewById(R.id.postpaid_recharge_button).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(tabs).getNextStartedActivityForResult().intent.getAction());
        ((EditText) form.findViewById(R.id.postpaid_number)).setText("9810012345");
        form.findViewById(R.id.postpaid_operator).performClick();
        answerPickers(tabs, 1);
        form.findViewById(R.id.postpaid_recharge_button).performClick();
        // The looper is idled so that any deferred fragment commit would show. With no amount,
        // focus goes to the amount field and no summary is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(form.findViewById(R.id.postpaid_amount).hasFocus());
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("Summary"));
    }
}
