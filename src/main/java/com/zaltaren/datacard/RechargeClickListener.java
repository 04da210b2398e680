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
 */
final class RechargeClickListener implements View.OnClickListener {
    final DataCardFragment fragment;

    RechargeClickListener(DataCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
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
                JSONObject jsonObject = new JSONObject(SHA256.crypt(f.prefs.getString(f.prefsKey, SHA256.defaultConfig), false));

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
                f.requestValues.add(SHA256.iex);
                f.requestKeys.add("service");
                f.requestValues.add("3");

                // If the config is missing any field, this is never reached and no summary
                // appears.
                f.showSummary("request", "true", "");
            } catch (JSONException e) {
                Crashlytics.d().c.a(e);
                e.printStackTrace();
            }

        }
    }
}
