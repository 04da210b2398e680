/*
 * Tests the DTH tab. The picked operator sets a description and a number rule that the input
 * layout enforces while the user types, the offer dialog for that operator fills the amount, and
 * the recharge goes through the request and result summaries. The other tests cover an HTML reply
 * at confirm time, and the checks that stop a recharge before any summary: no operator, a short
 * number and no amount. The picker, summary and offer helpers come from the prepaid test, and the
 * tab lookup from the postpaid test.
 */
package com.zaltaren;

import static com.zaltaren.Job10PrepaidTest.answerPickers;
import static com.zaltaren.Job10PrepaidTest.confirm;
import static com.zaltaren.Job10PrepaidTest.pickOffer;
import static com.zaltaren.Job10PrepaidTest.shown;
import static com.zaltaren.Job10PrepaidTest.text;
import static com.zaltaren.Job11PostpaidTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltaren.activities.Operator;
import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.datacard.DthOfferDialog;
import com.zaltaren.datacard.DthRechargeFragment;
import com.zaltaren.datacard.SummaryFragment;

import org.junit.Test;

public class Job12DthTest extends AppTestBase {
    private ScrollableTabsActivity tabs;
    private View form;

    private void openTab() throws Exception {
        storeUser();
        tabs = open(ScrollableTabsActivity.class, new Intent().putExtra("TabIndex", "2"));
        form = tab(tabs, DthRechargeFragment.class);
    }

    @Test
    public void operatorSetsTheNumberRuleAndAPickedPackIsRecharged() throws Exception {
        openTab();
        form.findViewById(R.id.dth_operator).performClick();
        // Operator row 3's description says subscriber ids start with 1, so the number starting
        // with 2 is flagged.
        answerPickers(tabs, 3);
        assertTrue(((TextView) form.findViewById(R.id.description)).getText().toString().startsWith("Subscriber ID starts with 1"));
        TextInputLayout numberLayout = form.findViewById(R.id.numberlayout);
        EditText number = form.findViewById(R.id.dth_number);
        number.setText("2234567890");
        // Validation runs as the text changes, without pressing recharge. A valid number resets
        // the error to null.
        assertEquals("Invalid Number", String.valueOf(numberLayout.getError()));
        number.setText("1234567890");
        assertNull(numberLayout.getError());

        // The offer button appears some time after a valid number, so the test waits for it.
        waitFor(() -> form.findViewById(R.id.dth_offer_button).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.dth_offer_button).performClick();
        DthOfferDialog offers = shown(tabs, DthOfferDialog.class);
        assertEquals("TATA SKY", text(offers, R.id.offer_title));
        // Page 1 of the DTH offer dialog holds the 850 pack, which fills the amount.
        pickOffer(offers, 1, "850");
        assertEquals("850", ((EditText) form.findViewById(R.id.dth_amount)).getText().toString());

        form.findViewById(R.id.dth_recharge_button).performClick();
        SummaryFragment request = shown(tabs, SummaryFragment.class);
        assertEquals("TATA SKY", text(request, R.id.summary_operator));
        assertEquals("1234567890", text(request, R.id.summary_number));
        SummaryFragment result = confirm(tabs);
        assertEquals("SUCCESS", text(result, R.id.summary_status));
        assertEquals("Recharge of Rs 850.00 to 1234567890 successful", text(result, R.id.summary_desc));
        // 1000.00 − 850 = 150.00.
        assertEquals("150.00", storedRecord().getString("balance"));
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));
    }

    @Test
    public void brokenReplyShowsAnError() throws Exception {
        openTab();
        form.findViewById(R.id.dth_operator).performClick();
        answerPickers(tabs, 3);
        ((EditText) form.findViewById(R.id.dth_number)).setText("1234567890");
        ((EditText) form.findViewById(R.id.dth_amount)).setText("850");
        // The amount is typed, so the recharge button opens the request summary rather than the
        // offer dialog.
        waitFor(() -> form.findViewById(R.id.dth_offer_button).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.dth_recharge_button).performClick();
        SummaryFragment request = shown(tabs, SummaryFragment.class);
        // The HTML page is served only after the request summary is showing, so it is the confirm
        // call that meets it.
        serveOnly("<html>Bad Gateway</html>");
        request.getView().findViewById(R.id.summary_confirm).performClick();
        assertEquals("Something went wrong", content(dialogTitled("Error")));
    }

    @Test
    public void noOperatorShortNumberAndNoAmountSendNothing() throws Exception {
        openTab();
        form.findViewById(R.id.dth_recharge_button).performClick();
        // With no operator chosen, the recharge button opens the operator picker first.
        assertEquals(Operator.class.getName(), shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
        form.findViewById(R.id.dth_operator).performClick();
        answerPickers(tabs, 0);
        EditText number = form.findViewById(R.id.dth_number);
        number.setText("30012");
        form.findViewById(R.id.dth_recharge_button).performClick();
        // Five digits keep the focus on the number field, and no summary opens.
        assertTrue(number.hasFocus());
        number.setText("3001234567");
        waitFor(() -> form.findViewById(R.id.dth_offer_button).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.dth_recharge_button).performClick();
        // A valid number with no amount opens the offer dialog for operator row 0 instead of a
        // summary.
        assertEquals("AIRTEL DIGITAL TV", text(shown(tabs, DthOfferDialog.class), R.id.offer_title));
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("Summary"));
    }
}
