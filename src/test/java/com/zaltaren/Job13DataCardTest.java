/*
 * Tests the data-card tab. openTab opens tab 3 and picks operator row 1 through the shared picker
 * helper, so every test starts with the operator set. One test recharges a full number and amount
 * through both summaries and checks the new balance and tocken. The other shows that a nine-digit
 * number or an empty amount opens no summary.
 */
package com.zaltaren;

import static com.zaltaren.Job10PrepaidTest.answerPickers;
import static com.zaltaren.Job10PrepaidTest.confirm;
import static com.zaltaren.Job10PrepaidTest.shown;
import static com.zaltaren.Job10PrepaidTest.text;
import static com.zaltaren.Job11PostpaidTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.datacard.DataCardFragment;
import com.zaltaren.datacard.SummaryFragment;

import org.junit.Test;

public class Job13DataCardTest extends AppTestBase {
    private ScrollableTabsActivity tabs;
    private View form;

    private void openTab() throws Exception {
        storeUser();
        tabs = open(ScrollableTabsActivity.class, new Intent().putExtra("TabIndex", "3"));
        form = tab(tabs, DataCardFragment.class);
        form.findViewById(R.id.datacard_operator).performClick();
        // The operator is chosen here for every test, so only the number and amount checks remain.
        answerPickers(tabs, 1);
    }

    @Test
    public void operatorNumberAndAmountAreRechargedAfterTheSummary() throws Exception {
        openTab();
        ((EditText) form.findViewById(R.id.datacard_number)).setText("9810012345");
        ((EditText) form.findViewById(R.id.datacard_amount)).setText("300");
        form.findViewById(R.id.data_recharge_button).performClick();
        SummaryFragment request = shown(tabs, SummaryFragment.class);
        // Picker row 1 gives the operator name shown in both summaries, with the amount followed
        // by " Rs".
        assertEquals("Tata Photon", text(request, R.id.summary_operator));
        assertEquals("300 Rs", text(request, R.id.summary_amount));
        SummaryFragment result = confirm(tabs);
        assertEquals("SUCCESS", text(result, R.id.summary_status));
        assertEquals("Tata Photon", text(result, R.id.summary_operator));
        assertEquals("Recharge of Rs 300.00 to 9810012345 successful", text(result, R.id.summary_desc));
        // 1000.00 − 300 = 700.00.
        assertEquals("700.00", storedRecord().getString("balance"));
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
    }

    @Test
    public void shortNumberOrNoAmountOpensNoSummary() throws Exception {
        openTab();
        ((EditText) form.findViewById(R.id.datacard_number)).setText("981001234");
        ((EditText) form.findViewById(R.id.datacard_amount)).setText("300");
        // A nine-digit number with an amount must not open a summary.
        form.findViewById(R.id.data_recharge_button).performClick();
        ((EditText) form.findViewById(R.id.datacard_number)).setText("9810012345");
        ((EditText) form.findViewById(R.id.datacard_amount)).setText("");
        form.findViewById(R.id.data_recharge_button).performClick();
        // The looper is idled before the check, so any pending commit from either click would
        // appear. A null result therefore covers both the short number and the empty amount.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("Summary"));
    }
}
