package com.zaltaren.datacard;

import android.content.Context;

import com.zaltaren.support.SHA256;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a successful recharge response and saves the returned balance and ref_no back into the
 * encrypted config.
 */
final class RechargeResponseListener implements com.b.a.m.b_2 {
    final DataCardFragment fragment;
    final String type;

    RechargeResponseListener(DataCardFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void a(Object response) {
        String response1 = (String)response;
        switch (type){
            case "recharge":
                // Closes the progress dialog before the result summary is shown.
                fragment.progressDialog.b(false);
                fragment.prefs = fragment.rootView.getContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE);
                try {
                    JSONObject jsonObject = new JSONObject(SHA256.crypt(fragment.prefs.getString(fragment.prefsKey, SHA256.defaultConfig), false));

                    fragment.response = new JSONObject(response1);
                    if (fragment.response.has("after_balance")) {
                        jsonObject.put("balance", fragment.response.getString("after_balance"));
                    }

                    if (fragment.response.has("ref_no")) {
                        // ref_no becomes the stored "tocken" that the next recharge request sends.
                        jsonObject.put("tocken", new JSONObject((String) (response1)).getString("ref_no"));
                    }

                    fragment.prefsEditor = fragment.prefs.edit();
                    fragment.prefsEditor.putString(fragment.prefsKey, SHA256.crypt(String.valueOf(jsonObject), true));
                    fragment.prefsEditor.apply();

                    // requestParams is set when RechargeRequest builds its parameters, so it holds
                    // what was actually sent.
                    fragment.response.put("number", fragment.requestParams.get("number"));
                    fragment.response.put("amount", fragment.requestParams.get("amount"));
                    // Looks up the operator name from the code that was sent. This relies on the
                    // name and code lists still having the same order.
                    fragment.response.put("operator", fragment.operatorNames.get(fragment.operatorCodes.indexOf(fragment.requestParams.get("operator"))));
                    // Cleared so a later response cannot reuse these parameters.
                    fragment.requestParams = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, and may then show a partial or null response.
                fragment.showSummary("response", "true", "" + fragment.response);
                break;
        }
    }
}
