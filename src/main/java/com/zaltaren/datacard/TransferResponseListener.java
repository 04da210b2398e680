package com.zaltaren.datacard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;
import com.zaltaren.activities.StatusPanel;
import com.zaltaren.support.SHA256;

import org.json.JSONException;
import org.json.JSONObject;

final class TransferResponseListener implements Response.Listener {
    final ProceedToPayFragment fragment;
    final String type;

    TransferResponseListener(ProceedToPayFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onResponse(Object response) {
        String data = (String) response;
        Log.w("Response", "received " + data.length() + " characters");
        Bundle bundle = new Bundle();
        try {
            fragment.responseJson = new JSONObject(data);
            String requestType = this.type;
            int hashCode = requestType.hashCode();
            // 0 when the request type is "transfer"
            char match = hashCode != 1280882667 ? (char) 65535 : !requestType.equals("transfer") ? (char) 65535 : '\u0000';
            if (match == 0) {
                try {
                    JSONObject json = new JSONObject(SHA256.transform(fragment.prefs.getString(fragment.prefsKey, SHA256.defaultRecord), false));
                    if (fragment.responseJson.has("ref_no")) {
                        json.put("tocken", new JSONObject(data).getString("ref_no"));
                    }
                    fragment.prefsEditor = fragment.prefs.edit();
                    fragment.prefsEditor.putString(fragment.prefsKey, SHA256.transform(String.valueOf(json), true));
                    fragment.prefsEditor.apply();
                    if (fragment.responseJson.has("name")) {
                        fragment.progressDialog.dismissWithAnimation();
                        bundle.putString("msg", fragment.responseJson.getString("description"));
                        bundle.putString("name", fragment.responseJson.getString("name"));
                        bundle.putString("amount", fragment.responseJson.getString("amount"));
                        bundle.putString("balance", fragment.responseJson.getString("balance"));
                        bundle.putString("error", fragment.responseJson.getString("error"));
                        fragment.startActivity(new Intent(fragment.rootView.getContext(), StatusPanel.class).putExtras(bundle));
                        return;
                    }
                    fragment.progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    fragment.progressDialog.setTitleText("Something went wrong");
                    fragment.progressDialog.setContentText("Something went wrong\nif it continues try to relogin");
                    fragment.progressDialog.setConfirmClickListener(new DismissDialogListener(this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            fragment.progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
            fragment.progressDialog.setTitleText("Something went wrong");
            fragment.progressDialog.setContentText("Something went wrong\nif it continues try to relogin");
            fragment.progressDialog.setConfirmClickListener(new DismissDialogListener(this));
        }
    }
}
