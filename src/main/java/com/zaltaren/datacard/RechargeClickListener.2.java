package com.zaltaren.datacard;

import android.content.Context;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Walks the user to the first missing input. Only when all are present does it build the recharge
 * parameters and open the confirmation summary.
 */
final class RechargeClickListener implements View.OnClickListener {

    final DthRechargeFragment f;

    RechargeClickListener(DthRechargeFragment fragment) {

        f = fragment;
    }

    @Override
    public void onClick(View v) {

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

}
