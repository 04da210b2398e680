/*
 * Handles a successful recharge reply for either the data card or the postpaid fragment, chosen by
 * which constructor ran. Only the type "recharge" does anything; any other string falls through
 * the switch. The reply's after_balance and ref_no are written into the stored config as balance
 * and tocken. Then the sent number, amount and operator name are added to the reply before it goes
 * to the summary. requestParams must already hold what RechargeRequest.getParams built.
 */
package com.zaltaren.datacard;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.zaltaren.support.SHA256;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a successful recharge response and saves the returned balance and ref_no back into the
 * encrypted config.
 * For postpaid it handles the server reply: updates the stored balance and token, then shows the
 * result summary.
 */
final class RechargeResponseListener implements Response.Listener {
    final DataCardFragment fragment;
    final PostpaidFragment postpaidFragment;
    final String type;

    RechargeResponseListener(DataCardFragment fragment, String type) {
        this.fragment = fragment;
        this.postpaidFragment = null;
        this.type = type;
    }

    RechargeResponseListener(PostpaidFragment fragment, String action) {
        this.fragment = null;
        this.postpaidFragment = fragment;
        this.type = action;
    }

    @Override
    public final void onResponse(Object response) {
        if (postpaidFragment != null) {
            onPostpaidResponse(postpaidFragment, type, response);
            return;
        }
        // RechargeRequest is a StringRequest, so the reply arrives as a String.
        String body = (String)response;
        switch (type){
            case "recharge":
                // The progress dialog is dismissed before parsing; an error below shows it again.
                fragment.progressDialog.dismissWithAnimation();
                fragment.prefs = fragment.rootView.getContext().getSharedPreferences(fragment.prefsName, Context.MODE_PRIVATE);
                try {
                    // Config round trip: read under prefsKey, SHA256.transform(..., false), parse,
                    // edit, then SHA256.transform(..., true) and write back with apply().
                    JSONObject jsonObject = new JSONObject(SHA256.transform(fragment.prefs.getString(fragment.prefsKey, SHA256.defaultRecord), false));

                    fragment.response = new JSONObject(body);
                    // A key missing from the reply leaves that stored value unchanged, so a reply
                    // with after_balance but no ref_no updates balance and keeps the old tocken.
                    if (fragment.response.has("after_balance")) {
                        jsonObject.put("balance", fragment.response.getString("after_balance"));
                    }

                    if (fragment.response.has("ref_no")) {
                        jsonObject.put("tocken", new JSONObject(body).getString("ref_no"));
                    }

                    // Saved before the reply is enriched, so a JSONException below still leaves
                    // the new balance stored.
                    fragment.prefsEditor = fragment.prefs.edit();
                    fragment.prefsEditor.putString(fragment.prefsKey, SHA256.transform(String.valueOf(jsonObject), true));
                    fragment.prefsEditor.apply();

                    fragment.response.put("number", fragment.requestParams.get("number"));
                    fragment.response.put("amount", fragment.requestParams.get("amount"));
                    // The operator name is found by locating the sent code in operatorCodes and
                    // reading the same index in operatorNames.
                    fragment.response.put("operator", fragment.operatorNames.get(fragment.operatorCodes.indexOf(fragment.requestParams.get("operator"))));
                    // Cleared so the next request's getParams provides fresh values.
                    fragment.requestParams = null;
                } catch (JSONException e) {
                    // An unparseable body or config turns the dialog into an error and skips the
                    // summary.
                    e.printStackTrace();
                    fragment.progressDialog.show();
                    fragment.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    fragment.progressDialog.setTitleText("Error");
                    fragment.progressDialog.setContentText("Something went wrong");
                    return;
                }
                fragment.showSummary("response", "true", "" + fragment.response);
                break;
        }
    }

    private void onPostpaidResponse(PostpaidFragment fragment, String action, Object result) {
        String response = (String) result;
        // Set for every reply, before the action is checked.
        fragment.responseReceived = true;
        switch (action) {
            case "recharge":
                fragment.progressDialog.dismissWithAnimation();
                fragment.prefs =
                        fragment.rootView.getContext().getSharedPreferences(fragment.prefsName,
                                Context.MODE_PRIVATE);
                try {
                    JSONObject data = new JSONObject(SHA256.transform(fragment.prefs.getString(
                            fragment.prefsKey, SHA256.defaultRecord), false));
                    // Same steps as the data card branch, applied to responseJson and the postpaid
                    // fragment's fields.
                    fragment.responseJson = new JSONObject(response);
                    if (fragment.responseJson.has("after_balance")) {
                        data.put("balance", fragment.responseJson
                                .getString("after_balance"));
                    }
                    if (fragment.responseJson.has("ref_no")) {
                        data.put("tocken", new JSONObject(response)
                                .getString("ref_no"));
                    }
                    fragment.prefsEditor = fragment.prefs.edit();
                    fragment.prefsEditor.putString(fragment.prefsKey,
                            SHA256.transform(String.valueOf(data),
                                    true));
                    fragment.prefsEditor.apply();
                    fragment.responseJson.put("number", fragment.requestParams.get("number"));
                    fragment.responseJson.put("amount", fragment.requestParams.get("amount"));
                    fragment.responseJson.put("operator", fragment.operatorNames.get(fragment.operatorCodes
                            .indexOf(fragment.requestParams.get("operator"))));
                    fragment.requestParams = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.progressDialog.show();
                    fragment.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    fragment.progressDialog.setTitleText("Error");
                    fragment.progressDialog.setContentText("Something went wrong");
                    return;
                }

                fragment.showSummary("response", "true", fragment.responseJson + "");
                break;
        }
    }
}
