/*
 * Redeems a 16-character voucher code for the stored user. The user record is read from
 * preferences through SHA256.transform. On redeem, id, tocken, iex and voucher_code are sent as
 * the form map built in the overridden getParams(). A non-cancelable dialog shows progress and then the
 * outcome. If the response carries after_balance, that value is written into the record as its
 * balance, and the record is transformed and saved again.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Voucher extends AppCompatActivity {

    EditText voucherCodeInput;
    Button redeemButton;
    SweetAlertDialog dialog;
    TextInputLayout codeLayout;
    /**
     * Parallel lists: the name at index k goes with the value at index k. They are rebuilt on
     * every redeem and read by getParams().
     */
    ArrayList paramValues, paramNames;
    JSONObject response, userData;
    RequestQueue requestQueue;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    String prefsName = "com.android.google.general.config";
    String checkingText = "Checking";
    String statusText = checkingText;
    String userDataKey = "config_part_primary";
    String transferStateKey = "config_deep_transfer_state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        requestQueue = Volley.newRequestQueue(this);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // Only read here up front; redeemCode reads the record again before each request.
            userData = new JSONObject(SHA256.transform(prefs.getString(userDataKey, SHA256.defaultRecord),false));
        }catch (JSONException e){
            e.printStackTrace();
        }

        codeLayout = findViewById(R.id.vc_code_layout);
        voucherCodeInput = findViewById(R.id.vc_voucher_code);
        voucherCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Voucher codes are exactly 16 characters long
                if(s.length()==16){
                    // The button is enabled for exactly 16 characters, so redeemCode is only
                    // reached with a code of that length.
                    redeemButton.setEnabled(true);
                }else{
                    redeemButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the watcher is registered; the watcher only reads it when the text
        // changes.
        redeemButton = findViewById(R.id.vc_redeem);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = new SweetAlertDialog(Voucher.this);
                dialog.setContentText("Applying Voucher Code....");
                dialog.setTitleText("Please Wait");
                dialog.setCanceledOnTouchOutside(false);
                // The dialog cannot be dismissed while waiting; the response and error listeners
                // reuse this same field to show the outcome.
                dialog.setCancelable(false);
                dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                dialog.show();
                redeemCode(voucherCodeInput.getText().toString());
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        getSupportActionBar().setElevation(0.0F);
    }

    /**
     * Sends the code together with the user's id and tocken. The outcome is shown in the dialog
     * opened by the redeem button.
     */
    private void redeemCode(final String voucherCode) {

        try {
            paramNames = new ArrayList<>();
            paramValues = new ArrayList<>();
            // Re-read so the request uses the current stored record, including a balance written
            // by an earlier redeem.
            userData = new JSONObject(SHA256.transform(prefs.getString(userDataKey, SHA256.defaultRecord),false));
            paramNames.add("id");
            paramValues.add(userData.getString("id"));
            paramNames.add("tocken");
            paramValues.add(userData.getString("tocken"));
            paramNames.add("iex");
            paramValues.add(SHA256.brandId);
            paramNames.add("voucher_code");
            paramValues.add(voucherCode);

            Request request = new StringRequest(Request.Method.POST, SHA256.hexToString(getString(R.string.root) + getString(R.string.adamantium)), new Response.Listener<String>() {
                @Override
                public void onResponse(String res) {
                    try {

                        response = new JSONObject(res);
                        // The balance is updated whenever after_balance is present, independent of
                        // the error flag. commit writes synchronously before the dialog is
                        // changed.
                        if (response.has("after_balance")){
                            prefsEditor = prefs.edit();
                            userData.put("balance", response.getString("after_balance"));
                            prefsEditor.putString(userDataKey, SHA256.transform(""+userData, true));
                            prefsEditor.commit();
                        }

                        if (response.has("error")){
                            dialog.setContentText(response.getString("description"));
                            // error is compared as text, ignoring case. Only "false" counts as
                            // success; any other value shows the failure title. The description is
                            // shown in both cases.
                            if (response.getString("error").equalsIgnoreCase("false")){
                                dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                dialog.setTitleText("Success");
                            }
                            else{
                                dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                dialog.setTitleText("Voucher Redeem Failed");
                            }
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setContentText("Something went wrong");
                        dialog.setTitleText("Error");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network failure the dialog switches to the error state, and its confirm
                    // button is given a listener.
                    dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    dialog.setContentText("Network Error! please Retry");
                    dialog.setTitleText("Error");
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    Crashlytics.getInstance().core.logException(volleyError);
                }

            }) {
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> dataMap = new HashMap<>();
                    // Builds the map from the parallel lists. A repeated name would keep its last
                    // value, but the four names here are distinct.
                    for (int i = 0; i < paramValues.size(); i++) {
                        dataMap.put(paramNames.get(i).toString(), paramValues.get(i).toString());
                    }
                    return dataMap;
                }

            };
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request.setShouldCache(false);
            requestQueue.add(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home triggers back and then still falls through to the superclass handler.
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
