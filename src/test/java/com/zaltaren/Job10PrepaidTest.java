/*
 * Exercises the prepaid form on the home screen against the test server from AppTestBase. Typing a
 * number starts a lookup whose operator and circle pickers the test answers. An offer picked in
 * the offer dialog fills the amount, and the recharge button leads to a request summary whose
 * confirm produces a result summary and an updated stored record. The static helpers
 * answerPickers, shown, text, confirm and pickOffer are shared with the postpaid, DTH and
 * data-card tests, and they must be called in the order the screen raises its pickers and dialogs.
 * Failure paths cover a short number, a missing amount, an amount above the balance, an HTML reply
 * and a stored tocken replaced by a stale value.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaltaren.activities.LoginActivity;
import com.zaltaren.activities.Operator;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.datacard.DataOfferDialog;
import com.zaltaren.datacard.SummaryFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class Job10PrepaidTest extends AppTestBase {
    private SecondActivity_new home;
    /**
     * The view of the fragment found in R.id.container once the screen opens; each test keeps
     * using it.
     */
    private View form;

    private void openHome() throws Exception {
        storeUser();
        // Written to the default preferences before the activity is created, so the value is
        // already present when the screen starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        home = open(SecondActivity_new.class, new Intent());
        form = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Answers the pickers the screen opened, the last one first as the system does; row -1: preselected. */
    static void answerPickers(FragmentActivity host, int... rows) {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Drains every pending start-for-result, so the count can be checked against rows and no
        // unanswered picker is left for a later call.
        while ((next = shadowOf(host).getNextStartedActivityForResult()) != null)
            started.add(next);
        assertEquals(rows.length, started.size());
        for (int i = 0; i < rows.length; i++) {
            Intent intent = started.get(i).intent;
            int requestCode = started.get(i).requestCode;
            assertEquals(Operator.class.getName(), intent.getComponent().getClassName());
            // Each recorded intent is replayed into a real Operator activity, so the picker builds
            // its result from the extras the form sent. A row of -1 expects the picker to finish
            // by itself.
            Operator picker = open(Operator.class, intent);
            if (rows[i] >= 0) {
                ListView list = picker.findViewById(R.id.operator_list);
                list.performItemClick(null, rows[i], rows[i]);
            }
            assertTrue(picker.isFinishing());
            // The original request code travels back with the picker's result code and intent, so
            // the form can tell which picker answered.
            shadowOf(host).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
    }

    static <T extends Fragment> T shown(FragmentActivity host, Class<T> kind) {
        // Only three kinds are mapped: SummaryFragment to "Summary", DataOfferDialog to
        // "Fragment_Dialog_Offer", and any other class to "Fragment_Dialog_Offer_Dth".
        String tag = kind == SummaryFragment.class ? "Summary"
                : kind == DataOfferDialog.class ? "Fragment_Dialog_Offer" : "Fragment_Dialog_Offer_Dth";
        // The fragment is added after the triggering click returns, so this waits until an
        // instance of the requested class sits under that tag.
        waitFor(() -> kind.isInstance(host.getSupportFragmentManager().findFragmentByTag(tag)));
        return kind.cast(host.getSupportFragmentManager().findFragmentByTag(tag));
    }

    static String text(Fragment fragment, int id) {
        // Fails with a ClassCastException if the id does not name a TextView.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Confirms the request summary and waits for the result summary. */
    static SummaryFragment confirm(FragmentActivity host) {
        SummaryFragment request = shown(host, SummaryFragment.class);
        request.getView().findViewById(R.id.summary_confirm).performClick();
        // The result summary reuses the "Summary" tag. The wait is therefore for a different
        // instance from the request, with its view already created.
        waitFor(() -> {
            Fragment f = host.getSupportFragmentManager().findFragmentByTag("Summary");
            return f != null && f != request && f.getView() != null;
        });
        return (SummaryFragment) host.getSupportFragmentManager().findFragmentByTag("Summary");
    }

    /** Turns the offer dialog to that page and picks the offer of that amount. */
    static void pickOffer(DialogFragment dialog, int page, String amount) {
        // Offer pages are child fragments of the dialog, so at least one must exist before the
        // pager is touched.
        waitFor(() -> dialog.getChildFragmentManager().getFragments().size() > 0);
        ((android.support.v4.view.ViewPager) dialog.getView().findViewById(R.id.pager)).setCurrentItem(page, false);
        // Jumping to the page without smooth scrolling still attaches its fragment through the
        // looper, so the looper is idled before searching.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every attached page is searched, not only the current one. The first row whose price
        // text equals amount exactly is clicked, and no other row is checked after that.
        for (Fragment shown : dialog.getChildFragmentManager().getFragments()) {
            ListView offers = shown.getView().findViewById(R.id.listview_tt);
            for (int i = 0; i < offers.getCount(); i++) {
                // Rows are built fresh from the adapter instead of read from laid-out children, so
                // offers off screen can still match.
                View row = offers.getAdapter().getView(i, null, offers);
                if (((TextView) row.findViewById(R.id.price_tt)).getText().toString().equals(amount)) {
                    offers.performItemClick(row, i, i);
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no attached page has an offer with that exact price text.
        throw new AssertionError("no offer " + amount);
    }

    @Test
    public void typedNumberFillsOperatorAndCircleAndAPickedOfferIsRecharged() throws Exception {
        openHome();
        ((EditText) form.findViewById(R.id.mobile_number)).setText("9810012345");
        // A full number starts a lookup, and the progress view turning GONE marks its end.
        waitFor(() -> form.findViewById(R.id.mobile_verify_progress).getVisibility() == View.GONE);
        // Both pickers get -1 because the lookup already chose operator and circle, so each picker
        // finishes from its extras.
        answerPickers(home, -1, -1);
        assertEquals("Delhi NCR", ((TextView) form.findViewById(R.id.mobile_circle)).getText().toString());
        waitFor(() -> form.findViewById(R.id.mobile_offer).getVisibility() == View.VISIBLE);

        form.findViewById(R.id.mobile_offer).performClick();
        DataOfferDialog offers = shown(home, DataOfferDialog.class);
        assertEquals("Airtel--Delhi NCR", text(offers, R.id.offer_title));
        // The offer dialog for this operator and circle must have five pages.
        assertEquals(5, ((android.support.v4.view.ViewPager) offers.getView().findViewById(R.id.pager)).getAdapter().getCount());
        pickOffer(offers, 0, "100");
        assertEquals("100", ((EditText) form.findViewById(R.id.mobile_amount)).getText().toString());

        form.findViewById(R.id.mobile_recharge_button).performClick();
        SummaryFragment request = shown(home, SummaryFragment.class);
        assertEquals("9810012345", text(request, R.id.summary_number));
        assertEquals("Airtel", text(request, R.id.summary_operator));
        assertEquals("Delhi NCR", text(request, R.id.summary_circle));
        SummaryFragment result = confirm(home);
        assertEquals("Recharge Summary", text(result, R.id.summary_title));
        assertEquals("SUCCESS", text(result, R.id.summary_status));
        assertEquals("Recharge of Rs 100.00 to 9810012345 successful", text(result, R.id.summary_desc));
        // The starting balance is 1000.00, as the failed recharge in the last test shows, so
        // 1000.00 − 100 = 900.00.
        assertEquals("900.00", storedRecord().getString("balance"));
        // After a successful recharge, the stored tocken must equal the one the server now holds
        // for user 101.
        assertEquals(server.user("101").getString("tocken"), storedRecord().getString("tocken"));

        result.getView().findViewById(R.id.summary_continue).performClick();
        // Continue returns to the form, and the number is looked up again for a second recharge.
        lookUp("9810012345");
        ((EditText) form.findViewById(R.id.mobile_amount)).setText("10");
        form.findViewById(R.id.mobile_recharge_button).performClick();
        SummaryFragment again = shown(home, SummaryFragment.class);
        // From here the server returns only this HTML page, so the confirm reply cannot be read
        // and the generic error dialog must appear.
        serveOnly("<html>Bad Gateway</html>");
        again.getView().findViewById(R.id.summary_confirm).performClick();
        assertEquals("Something went wrong", content(dialogTitled("Error")));
    }

    @Test
    public void manualOperatorWithTopupAndSpecialSendsThePickedKind() throws Exception {
        openHome();
        ((EditText) form.findViewById(R.id.mobile_number)).setText("9123456789");
        waitFor(() -> form.findViewById(R.id.mobile_verify_progress).getVisibility() == View.GONE);
        // This number's lookup yields no circle, so the screen reports it in a toast and both
        // fields are picked by hand.
        assertEquals("Sorry Please select Circle manually", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.mobile_operator).performClick();
        // Operator row 4 makes the recharge-type group appear; the summary later shows that
        // operator's name.
        answerPickers(home, 4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.rechargae_type).getVisibility());
        form.findViewById(R.id.mobile_circle).performClick();
        // Circle row 19 fills the circle field with its name.
        answerPickers(home, 19);
        assertEquals("Tamil Nadu", ((TextView) form.findViewById(R.id.mobile_circle)).getText().toString());
        waitFor(() -> form.findViewById(R.id.mobile_offer).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.mobile_offer).performClick();
        // Picking the 187 offer on page 3 must switch the recharge type to special by itself.
        pickOffer(shown(home, DataOfferDialog.class), 3, "187");
        assertTrue(((RadioButton) form.findViewById(R.id.mobile_special)).isChecked());

        form.findViewById(R.id.mobile_recharge_button).performClick();
        assertEquals("BSNL", text(shown(home, SummaryFragment.class), R.id.summary_operator));
        assertEquals("SUCCESS", text(confirm(home), R.id.summary_status));
        // 1000.00 − 187 = 813.00.
        assertEquals("813.00", storedRecord().getString("balance"));
    }

    /**
     * Works only for numbers whose lookup supplies both operator and circle, because both pickers
     * are expected to finish unanswered.
     */
    private void lookUp(String number) {
        ((EditText) form.findViewById(R.id.mobile_number)).setText(number);
        waitFor(() -> form.findViewById(R.id.mobile_verify_progress).getVisibility() == View.GONE);
        answerPickers(home, -1, -1);
        waitFor(() -> form.findViewById(R.id.mobile_offer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shortNumberNoAmountTooLittleBalanceAndIntrusion() throws Exception {
        openHome();
        EditText amount = form.findViewById(R.id.mobile_amount);
        ((EditText) form.findViewById(R.id.mobile_number)).setText("98100");
        // A five-digit number makes the recharge button start an ACTION_PICK for a contact instead
        // of a summary.
        form.findViewById(R.id.mobile_recharge_button).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        lookUp("9810012345");
        // With no amount, the recharge button opens the offer dialog instead. Dismissing it leaves
        // the amount for the next step.
        form.findViewById(R.id.mobile_recharge_button).performClick();
        shown(home, DataOfferDialog.class).dismiss();
        amount.setText("5000");
        form.findViewById(R.id.mobile_recharge_button).performClick();
        // 5000 is above the 1000.00 balance, so the result is a red FAILURE and the stored balance
        // stays unchanged.
        SummaryFragment result = confirm(home);
        assertEquals("FAILURE", text(result, R.id.summary_status));
        assertEquals(Color.RED, ((TextView) result.getView().findViewById(R.id.summary_status)).getCurrentTextColor());
        assertEquals("Insufficient balance", text(result, R.id.summary_desc));
        assertEquals("1000.00", storedRecord().getString("balance"));
        result.getView().findViewById(R.id.summary_continue).performClick();

        // Stores the record again with tocken set to "stale", encoded through the same
        // SHA256.transform call the app's record key is read with.
        org.json.JSONObject record = storedRecord().put("tocken", "stale");
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("config_part_primary", com.zaltaren.support.SHA256.transform(record.toString(), true)).commit();
        lookUp("9810012345");
        amount.setText("10");
        form.findViewById(R.id.mobile_recharge_button).performClick();
        shown(home, SummaryFragment.class).getView().findViewById(R.id.summary_confirm).performClick();
        // The confirm carries the stale tocken, and the screen answers with an alert instead of a
        // result summary.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog intrusion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Intrusion Detected!", shadowOf(intrusion).getTitle().toString());
        while (shadowOf(home).getNextStartedActivity() != null);
        // Intents started before the alert are drained first, so the check below sees only what
        // the positive button starts. The looper is idled so the alert can finish showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        intrusion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button must start the login screen and remove the stored record key.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .contains("config_part_primary"));
    }
}
