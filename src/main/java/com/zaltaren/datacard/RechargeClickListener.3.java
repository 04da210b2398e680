package com.zaltaren.datacard;

import android.content.Context;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the fields in order and sends the user to the first empty one; a request is built only
 * when all are set.
 */
final class RechargeClickListener implements View.OnClickListener {
    final PostpaidFragment fragment;

    RechargeClickListener(PostpaidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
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
                Crashlytics.d().c.a(e);
                e.printStackTrace();
            }
        }
    }
}
