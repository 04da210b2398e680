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
    final DthRechargeFragment f;
    final PostpaidFragment postpaidFragment;

    RechargeClickListener(DataCardFragment fragment) {
        this.fragment = fragment;
        this.f = null;
        this.postpaidFragment = null;
    }

    RechargeClickListener(DthRechargeFragment fragment) {
        this.fragment = null;
        f = fragment;
        this.postpaidFragment = null;
    }

    RechargeClickListener(PostpaidFragment fragment) {
        this.fragment = null;
        this.f = null;
        this.postpaidFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (f != null) {
            onDthClick();
            return;
        }
        if (postpaidFragment != null) {
            onClick(postpaidFragment);
            return;
        }
        DataCardFragment f = fragment;
        // Proceeds only when the number is exactly 10 characters, the amount is not empty and an
        // operator is chosen. Otherwise a tap does nothing.
        if (f.numberField.getText().length() == 10
                && f.amountInput.getText().length() > 0 && f.selectedPosition >= 0) {
            // New lists each time, so fields from an earlier attempt are never carried over.
            f.requestKeys = new ArrayList();
            f.requestValues = new ArrayList();

            try {
                f.prefs = f.rootView.getContext().getSharedPreferences(f.prefsName, Context.MODE_PRIVATE);
                JSONObject jsonObject = new JSONObject(SHA256.transform(f.prefs.getString(f.prefsKey, SHA256.cipherTextSix), false));

                // Keys and values must be added in pairs. RechargeRequest matches them by index.
                f.requestKeys.add("operator");
                f.requestValues.add(f.operatorCodes.get(f.selectedPosition));
                f.requestKeys.add("email");
                f.requestValues.add(jsonObject.getString("email"));
                f.requestKeys.add("id");
                f.requestValues.add(jsonObject.getString("id"));
                f.requestKeys.add("tocken");
                f.requestValues.add(jsonObject.getString("tocken"));
                f.requestKeys.add("number");
                f.requestValues.add(f.numberField.getText().toString());
                f.requestKeys.add("amount");
                f.requestValues.add(f.amountInput.getText().toString());
                f.requestKeys.add("iex");
                f.requestValues.add(SHA256.digitConstant);
                f.requestKeys.add("service");
                f.requestValues.add("3");

                // If the config is missing any field, this is never reached and no summary
                // appears.
                f.showSummary("request", "true", "");
            } catch (JSONException e) {
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }

        }
    }

    private void onDthClick() {

        if (f.selectedOperatorIndex == -1) {

            // With no operator, the chooser opens instead.
            f.operatorIcon.performClick();

        }   else if (f.numberField.getText().length() < 10) {

                f.numberField.requestFocus();

            }   else if (f.amountField.getText().length() <= 0) {

                    // An empty amount opens the offer list if offers have loaded, so the user can
                    // pick one.
                    if (f.offerButton.getVisibility() == View.VISIBLE)
                        f.offerButton.performClick();
                    else
                        f.amountField.performClick();

                }   else if (f.numberField.getText().length() >= 8 && f.amountField.getText().length() > 0 &&
                    f.selectedOperatorIndex >= 0) {

                            // New lists on each tap. The fragment sends these once the summary is
                            // confirmed.
                            f.requestKeys           = new ArrayList();
                            f.requestValues        = new ArrayList<>();

                            try {

                                f.prefs  = f.rootView.getContext().getSharedPreferences(f.prefsName, Context.MODE_PRIVATE);

                                JSONObject config = new JSONObject(SHA256.transform(
                                        f.prefs.getString(f.configKey, SHA256.cipherTextSix), false));

                                // Keys and values are added in pairs. The request zips them by
                                // index.
                                f.requestKeys.add("operator");
                                f.requestValues.add(f.operatorCodes.get(f.selectedOperatorIndex));

                                f.requestKeys.add("email");
                                f.requestValues.add(config.getString("email"));

                                f.requestKeys.add("id");
                                f.requestValues.add(config.getString("id"));

                                f.requestKeys.add("tocken");
                                // A missing "tocken" in stored data throws, and the summary is
                                // then not opened.
                                f.requestValues.add(config.getString("tocken"));

                                f.requestKeys.add("number");
                                f.requestValues.add(f.numberField.getText().toString());

                                f.requestKeys.add("amount");
                                f.requestValues.add(f.amountField.getText().toString());

                                f.requestKeys.add("iex");
                                f.requestValues.add(SHA256.digitConstant);
                                f.requestKeys.add("service");
                                f.requestValues.add("4");


                                f.openSummary("request", "true", "");


                            }   catch (JSONException j) {

                                    Crashlytics.getInstance().core.logException(j);
                                    j.printStackTrace();
                                }
                        }
    }

    private void onClick(PostpaidFragment fragment) {
        // A number shorter than 10 digits opens the contact picker instead.
        if (fragment.numberField.getText().length() < 10) {
            fragment.contactIcon.performClick();
        } else if (fragment.selectedOperator == -1) {
            fragment.operatorIcon.performClick();
        } else if (fragment.amountField.getText().length() <= 0) {
            fragment.amountField.requestFocus();
        } else if (fragment.numberField.getText().length() == 10 && fragment.amountField
                .getText().length() > 0 && fragment.selectedOperator >= 0) {
            // Fresh lists for each attempt, so keys and values stay aligned index by index.
            fragment.paramKeys = new ArrayList<>();
            fragment.paramValues = new ArrayList<>();
            try {
                fragment.prefs = fragment.rootView.getContext()
                        .getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE);
                // The fallback here is transformed once more before the outer transform, unlike
                // the one in PostpaidFragment.
                JSONObject data = new JSONObject(SHA256
                        .transform(fragment.prefs.getString(fragment.prefsKey,
                                SHA256.transform(SHA256
                                        .cipherTextSix, false)), false));
                fragment.paramKeys.add("operator");
                fragment.paramValues.add(fragment.operatorCodes.get(fragment.selectedOperator));
                fragment.paramKeys.add("email");
                fragment.paramValues.add(data.getString("email"));
                fragment.paramKeys.add("id");
                fragment.paramValues.add(data.getString("id"));
                // "tocken" is the key spelling that is both read from and sent in the stored data.
                fragment.paramKeys.add("tocken");
                fragment.paramValues.add(data.getString("tocken"));
                fragment.paramKeys.add("number");
                fragment.paramValues.add(fragment.numberField.getText().toString());
                fragment.paramKeys.add("amount");
                fragment.paramValues.add(fragment.amountField.getText().toString());
                fragment.paramKeys.add("iex");
                fragment.paramValues.add(SHA256.digitConstant);
                fragment.paramKeys.add("service");
                fragment.paramValues.add("2");
                // Nothing is sent here; sending waits for the summary dialog to return "action".
                fragment.showSummary("request", "true", "");
            } catch (JSONException e) {
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }
}
