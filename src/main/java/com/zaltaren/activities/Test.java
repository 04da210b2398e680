/*
 * Screen for changing a known password or resetting a forgotten one, chosen by whether the
 * launching intent has extras. With no extras it loads a stored user record from private
 * preferences, and it sends the current and new password together with the record's id and
 * "tocken". With extras, the first field holds a confirmation code and a reset request is sent
 * instead. Both paths build parallel key and value lists, pass them to sendRequest, and then open
 * the shared progressDialog. The reply callbacks later turn that same dialog into a success,
 * failure or network-error message.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Test extends AppCompatActivity {
    EditText newPassView;
    EditText confirmPassView;
    EditText currentPassView;
    /**
     * Filled only in change mode from preferences, so it is null in reset mode; changePassword
     * reads "id" and "tocken" from it.
     */
    JSONObject userData;
    Bundle extras;
    String processingText = "Processing";
    String pendingText = processingText;
    RelativeLayout changePasswordLayout;
    TextInputLayout codeInput;
    TextView titleView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The preferences file and key under which the transformed user record is stored; onCreate
     * reads it and a successful change writes it back.
     */
    String prefsName ="com.android.google.general.config";
    String prefsKey ="config_part_primary";
    /**
     * Each showProgressDialog call replaces this with a new dialog, and the request callbacks
     * always update whichever dialog the field holds at that moment.
     */
    SweetAlertDialog progressDialog;
    RequestQueue queue;

    /**
     * Exact, case-sensitive comparison; left must be non-null, which holds for the EditText
     * strings passed here.
     */
    public static boolean matches(String left, String right) {
        return left.equals(right); }

    // Posts the given fields to the url and handles the reply according to the service
    public final void sendRequest(String url, final String service, final List<String> keys, final List<String> values) {

        // The callbacks below refer to progressDialog, so callers assign it right after queuing;
        // both callers call showProgressDialog straight after sendRequest.
        if (queue == null)
            queue = Volley.newRequestQueue(this);

        Request stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()

                {
                    @Override
                    public void onResponse(String response) {

                        // Only "change" and "reset" are handled, so a reply for any other service
                        // string is ignored.
                        switch (service) {
                            case "change":
                                try  {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if  (jsonObject.getString("error").equalsIgnoreCase("false")) {
                                        // userData.put changes the loaded record in place,
                                        // replacing "tocken" with the returned ref_no. The record
                                        // is then serialized, passed through SHA256.transform with
                                        // true and saved, which keeps it in step with the read in
                                        // onCreate that uses false.
                                        if (jsonObject.has("ref_no"))
                                            prefsEditor.putString(prefsKey, SHA256.transform(userData.put("tocken", jsonObject.getString("ref_no")).toString(), true)).apply();
                                        progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        progressDialog.setContentText("Password Successfully Updated");
                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                // Calls the superclass onBackPressed directly, so
                                                // the screen closes once the success message is
                                                // confirmed.
                                                Test.super.onBackPressed();
                                            }
                                        });

                                    } else {
                                        // Change failures take their message from "result", while
                                        // reset failures below read "description".
                                        progressDialog.setContentText(jsonObject.getString("result"));
                                        progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }
                                catch (JSONException  e) {
                                    // A reply that is not valid JSON or has no "error" key turns
                                    // the dialog into an error.
                                    e.printStackTrace();
                                    progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    progressDialog.setContentText("Opps something went wrong");
                                }
                                break;

                            case "reset":
                                 try {
                                        JSONObject jsonObject = new JSONObject(response);
                                            if  (jsonObject.getString("error").equalsIgnoreCase("false")) {
                                             progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                             progressDialog.setContentText("Password Successfully Resetted");
                                             progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        // After a successful reset, confirming the dialog
                                                        // clears the stored session and opens LoginActivity.
                                                        SHA256.clearPreferences(Test.this);
                                                        startActivity(new Intent(Test.this,LoginActivity.class));
                                                    }
                                                });
                                              }

                                            else {
                                                progressDialog.setContentText(jsonObject.getString("description"));
                                                progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                    }
                                                });
                                                }
                                            }
                                            catch (JSONException  e) {
                                                e.printStackTrace();
                                                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                                progressDialog.setContentText("Opps something went wrong");
                                            }
                                        break;
                        }
                    }
                },
                new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {


                            // The error dialog is updated inside runOnUiThread, so the view
                            // changes run on the main thread whatever thread calls this listener.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    progressDialog.setContentText("Opps something went wrong");
                                    progressDialog.setTitleText("Network Error");
                                    // Unlike the blocking progress state, the error dialog can be
                                    // dismissed by Back or by a touch outside it.
                                    progressDialog.setCancelable(true);
                                    progressDialog.setCanceledOnTouchOutside(true);
                                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    });
                                }
                            });
                        }
                    }) {
                    @Override
                    protected final Map<String, String> getParams() {
                        // Pairs keys.get(i) with values.get(i) by position, so both lists must be
                        // the same length. A repeated key keeps only its last value, and a null
                        // value is sent as the text "null".
                        Map<String, String> params = new HashMap<>();
                        for (int i = 0; i < keys.size(); i++)
                            params.put(String.valueOf(keys.get(i)), String.valueOf(values.get(i)));
                        return params;
                    }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Used only in change mode. If userData lacks "id" or "tocken", the exception is logged and
     * neither the request nor the dialog is started. The method returns false in every case.
     */
    public final boolean changePassword(String newPass, String currentPass) {
        try {
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            keys.add("current_password");
            values.add(currentPass);
            keys.add("new_password");
            values.add(newPass);
            keys.add("id");
            values.add(userData.getString("id"));
            keys.add("tocken");
            values.add(userData.getString("tocken"));
            // The endpoint is the root and changepass string resources joined and passed through
            // SHA256.hexToString; the reset path builds its URL the same way.
            String url = SHA256.hexToString(getString(R.string.root) + getString(R.string.changepass));
            sendRequest(url, "change", keys, values);
            showProgressDialog();
        }
        catch (JSONException  e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void showProgressDialog() {
        // Opens in a blocking state that cannot be cancelled, so the user waits until a reply
        // callback changes it. Callers may overwrite the text set here.
        progressDialog = new SweetAlertDialog(this);
        progressDialog.setContentText("Updating Password....");
        progressDialog.setTitleText("Please Wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        extras = getIntent().getExtras();
        currentPassView = (EditText) findViewById(R.id.change_current_pass);
        codeInput= (TextInputLayout)  findViewById(R.id.code_input);
        newPassView = (EditText) findViewById(R.id.change_new_pass);
        confirmPassView = (EditText) findViewById(R.id.change_new_pass1);
        titleView = (TextView) findViewById(R.id.txt_item);
        // The editor is kept in a field so the change-reply callback can save the updated record
        // later.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

            if (extras == null) try {
                // If nothing has been stored yet, the SHA256.defaultRecord default is transformed
                // instead. A parse failure leaves userData null.
                userData = new JSONObject(SHA256.transform(prefs.getString(prefsKey, SHA256.defaultRecord), false));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        changePasswordLayout =  (RelativeLayout)   findViewById(R.id.change_password);
        changePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // A tap on the background layout hides the soft keyboard, using that layout's
                // window token.
                SHA256.hideKeyboard (Test.this, changePasswordLayout.getWindowToken());
            }
        });

        Button changePasswordButton = (Button)  findViewById(R.id.change_password_button);

        // Reset mode relabels the button and title and reuses the current-password field for the
        // confirmation code.
        if (extras !=null) {
            changePasswordButton.setText("Reset Password");
            codeInput.setHint("Confirmation Code");
            // The field's input type is set to plain text (TYPE_CLASS_TEXT) and its compound
            // drawables are removed, adjusting it for entering the code.
            currentPassView.setInputType(InputType.TYPE_CLASS_TEXT);
            currentPassView.setCompoundDrawables(null, null, null, null);
            titleView.setText("Reset Password");
            }

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new and confirm fields must match exactly before any request is sent, in
                // either mode.
                if (matches(newPassView.getText().toString(), confirmPassView.getText().toString()))
                {
                    if (extras != null) {
                        String newPass = newPassView.getText().toString();
                        String confirmPass = confirmPassView.getText().toString();
                        String code = currentPassView.getText().toString();
                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        keys.add("verification_code");
                        values.add(code);
                        keys.add("password");
                        values.add(newPass);
                        keys.add("confirm_password");
                        values.add(confirmPass);
                        keys.add("iex");
                        // Besides the form fields, the reset request carries the fixed
                        // SHA256.brandId.
                        values.add(SHA256.brandId);
                        sendRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.resetpassword)),
                                "reset", keys, values);
                        showProgressDialog();
                        // Replaces the "Updating Password...." text that showProgressDialog just
                        // set.
                        progressDialog.setContentText("Resetting Password");
                    }

                    else {
                        // The current-password field holds the real current password here, because
                        // no extras were given.
                        changePassword(newPassView.getText().toString(), currentPassView.getText().toString());
                    }
                }

                else {
                    // The progress dialog is reused as an error box: its texts and style are
                    // overwritten, and it is made cancelable so the user can dismiss it and
                    // retype.
                    showProgressDialog();
                    progressDialog.setContentText("Passwords do not matches!");
                    progressDialog.setTitleText("Error");
                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setConfirmText("YES");
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
            }
        });
        }
    }
