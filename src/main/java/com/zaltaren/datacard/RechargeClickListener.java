/*
 * Validates one of three recharge forms when its button is tapped and, once every input is
 * present, fills that fragment's parallel key and value lists and opens its summary dialog. Each
 * constructor sets one target fragment and leaves the other two null, and onClick tries the DTH
 * target first, then postpaid, then data card. All three build the same eight keys in the same
 * order: operator, email, id, tocken, number, amount, iex and service. The service value is "3"
 * for data card, "4" for DTH and "2" for postpaid. Email, id and tocken come from the stored
 * config, read through SHA256.transform(..., false).
 */
package com.zaltaren.datacard;

import android.content.Context;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the form and builds the parallel key and value lists for the request, then opens the
 * summary dialog.
 * For DTH it walks the user to the first missing input. Only when all are present does it build the
 * recharge parameters and open the confirmation summary.
 * For postpaid it checks the fields in order and sends the user to the first empty one; a request is
 * built only when all are set.
 */
final class RechargeClickListener implements View.OnClickListener {
    final DataCardFragment fragment;
    final DthRechargeFragment dthFragment;
    final PostpaidFragment postpaidFragment;

    RechargeClickListener(DataCardFragment fragment) {
        this.fragment = fragment;
        this.dthFragment = null;
        this.postpaidFragment = null;
    }

    RechargeClickListener(DthRechargeFragment fragment) {
        this.fragment = null;
        dthFragment = fragment;
        this.postpaidFragment = null;
    }

    RechargeClickListener(PostpaidFragment fragment) {
        this.fragment = null;
        this.dthFragment = null;
        this.postpaidFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The DTH and postpaid fragments have their own handlers; the code below runs only for the
        // data card constructor.
        if (dthFragment != null) {
            onDthClick();
            return;
        }
        if (postpaidFragment != null) {
            onPostpaidClick(postpaidFragment);
            return;
        }
        // Data card needs exactly 10 characters in the number, a non-empty amount and a chosen
        // operator; any other state ignores the tap without a prompt, so a 9- or 11-character
        // number does nothing.
        if (fragment.numberField.getText().length() == 10
                && fragment.amountInput.getText().length() > 0 && fragment.selectedPosition >= 0) {
            // Fresh lists on each accepted tap, so pairs from an earlier tap never reach this
            // request; onActivityResult sends them later, after the summary returns.
            fragment.requestKeys = new ArrayList();
            fragment.requestValues = new ArrayList();

            try {
                fragment.prefs = fragment.rootView.getContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE);
                // A config without email, id or tocken throws JSONException, which is logged; the
                // lists stay half built and no summary opens.
                JSONObject jsonObject = new JSONObject(SHA256.transform(fragment.prefs.getString(fragment.prefsKey, SHA256.defaultRecord), false));

                fragment.requestKeys.add("operator");
                // The operator is sent as its code, taken from operatorCodes at the chosen index.
                fragment.requestValues.add(fragment.operatorCodes.get(fragment.selectedPosition));
                fragment.requestKeys.add("email");
                fragment.requestValues.add(jsonObject.getString("email"));
                fragment.requestKeys.add("id");
                fragment.requestValues.add(jsonObject.getString("id"));
                fragment.requestKeys.add("tocken");
                fragment.requestValues.add(jsonObject.getString("tocken"));
                fragment.requestKeys.add("number");
                fragment.requestValues.add(fragment.numberField.getText().toString());
                fragment.requestKeys.add("amount");
                fragment.requestValues.add(fragment.amountInput.getText().toString());
                fragment.requestKeys.add("iex");
                fragment.requestValues.add(SHA256.brandId);
                fragment.requestKeys.add("service");
                fragment.requestValues.add("3");

                fragment.showSummary("request", "true", "");
            } catch (JSONException e) {
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }

        }
    }

    /**
     * Acts on the first missing DTH input in a fixed order: with no operator it taps the operator
     * icon, a number under 10 characters takes focus, and an empty amount opens the offers when
     * that button is visible or else taps the amount field.
     */
    private void onDthClick() {

        if (dthFragment.selectedOperatorIndex == -1) {

            dthFragment.operatorIcon.performClick();

        }   else if (dthFragment.numberField.getText().length() < 10) {

                dthFragment.numberField.requestFocus();

            }   else if (dthFragment.amountField.getText().length() <= 0) {

                    if (dthFragment.offerButton.getVisibility() == View.VISIBLE)
                        dthFragment.offerButton.performClick();
                    else
                        dthFragment.amountField.performClick();

                }   else if (dthFragment.numberField.getText().length() >= 8 && dthFragment.amountField.getText().length() > 0 &&
                    dthFragment.selectedOperatorIndex >= 0) {

                            // Reaching this branch means the number already has 10 or more
                            // characters, so its ">= 8" test always holds here.
                            dthFragment.requestKeys           = new ArrayList();
                            dthFragment.requestValues        = new ArrayList<>();

                            try {

                                dthFragment.prefs  = dthFragment.rootView.getContext().getSharedPreferences(dthFragment.prefsName, Context.MODE_PRIVATE);

                                // DTH reads the config under its own configKey field rather than a
                                // prefsKey.
                                JSONObject config = new JSONObject(SHA256.transform(
                                        dthFragment.prefs.getString(dthFragment.configKey, SHA256.defaultRecord), false));

                                dthFragment.requestKeys.add("operator");
                                dthFragment.requestValues.add(dthFragment.operatorCodes.get(dthFragment.selectedOperatorIndex));

                                dthFragment.requestKeys.add("email");
                                dthFragment.requestValues.add(config.getString("email"));

                                dthFragment.requestKeys.add("id");
                                dthFragment.requestValues.add(config.getString("id"));

                                dthFragment.requestKeys.add("tocken");
                                dthFragment.requestValues.add(config.getString("tocken"));

                                dthFragment.requestKeys.add("number");
                                dthFragment.requestValues.add(dthFragment.numberField.getText().toString());

                                dthFragment.requestKeys.add("amount");
                                dthFragment.requestValues.add(dthFragment.amountField.getText().toString());

                                dthFragment.requestKeys.add("iex");
                                dthFragment.requestValues.add(SHA256.brandId);
                                dthFragment.requestKeys.add("service");
                                dthFragment.requestValues.add("4");


                                dthFragment.openSummary("request", "true", "");


                            }   catch (JSONException e) {

                                    Crashlytics.getInstance().core.logException(e);
                                    e.printStackTrace();
                                }
                        }
    }

    /**
     * Postpaid order: a number under 10 characters taps the contact icon, no operator (-1) taps
     * the operator icon, and an empty amount takes focus. The request branch needs exactly 10
     * characters, so an 11-character number passes the first test yet builds nothing.
     */
    private void onPostpaidClick(PostpaidFragment fragment) {
        if (fragment.numberField.getText().length() < 10) {
            fragment.contactIcon.performClick();
        } else if (fragment.selectedOperator == -1) {
            fragment.operatorIcon.performClick();
        } else if (fragment.amountField.getText().length() <= 0) {
            fragment.amountField.requestFocus();
        } else if (fragment.numberField.getText().length() == 10 && fragment.amountField
                .getText().length() > 0 && fragment.selectedOperator >= 0) {
            // Postpaid keeps its pairs in paramKeys and paramValues rather than requestKeys and
            // requestValues.
            fragment.paramKeys = new ArrayList<>();
            fragment.paramValues = new ArrayList<>();
            try {
                fragment.prefs = fragment.rootView.getContext()
                        .getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE);
                JSONObject data = new JSONObject(SHA256
                        .transform(fragment.prefs.getString(fragment.prefsKey,
                                SHA256.transform(SHA256
                                        .defaultRecord, false)), false));
                fragment.paramKeys.add("operator");
                fragment.paramValues.add(fragment.operatorCodes.get(fragment.selectedOperator));
                fragment.paramKeys.add("email");
                fragment.paramValues.add(data.getString("email"));
                fragment.paramKeys.add("id");
                fragment.paramValues.add(data.getString("id"));
                fragment.paramKeys.add("tocken");
                fragment.paramValues.add(data.getString("tocken"));
                fragment.paramKeys.add("number");
                fragment.paramValues.add(fragment.numberField.getText().toString());
                fragment.paramKeys.add("amount");
                fragment.paramValues.add(fragment.amountField.getText().toString());
                fragment.paramKeys.add("iex");
                fragment.paramValues.add(SHA256.brandId);
                fragment.paramKeys.add("service");
                fragment.paramValues.add("2");
                fragment.showSummary("request", "true", "");
            } catch (JSONException e) {
                // As with the other forms, a missing config key is logged and no summary opens.
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }
}
