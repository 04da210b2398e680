/*
 * Sends money from the stored account to another user, found by email, ten-digit mobile number or
 * wallet id. The proceed button classifies the input and posts it, with the brand id, to the
 * verifyqr endpoint. buildRequest's listener shows the payee found there, and Confirm posts a
 * second request to the transfer endpoint. The transfer response updates balance and tocken in the
 * stored record and opens StatusPanel. Every handler restyles the single progressDialog field,
 * which showLoadingDialog replaces, so a dialog has to exist before any response arrives.
 */
package com.zaltaren.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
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
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWithMobile extends AppCompatActivity {
    EditText amountInput, mobileNumberInput, descriptionInput ;
    Button proceedButton;
    SweetAlertDialog progressDialog;
    RequestQueue requestQueue;
    /**
     * Parallel lists: buildRequest pairs key i with value i. They are replaced by new lists for
     * each request rather than cleared, so a request already queued keeps its own pair.
     */
    ArrayList<String> paramKeys, paramValues;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set by the proceed click and read again when the payee is confirmed.
     */
    Boolean validInput = false;
    /**
     * accountJson is the signed-in record, loaded in onCreate and replaced after a transfer.
     * payeeJson holds the body of whichever response was parsed most recently.
     */
    JSONObject accountJson, payeeJson;
    String prefName = "com.android.google.general.config";
    String prefKey = "config_part_primary";

   public PayWithMobile() {
    }

   /**
    * Builds a POST request to url. keys and values are paired by index. callBack picks which
    * branch handles the response.
    */
   public final StringRequest buildRequest(final String url, final String callBack, final ArrayList<String>keys, final ArrayList<String>values) {

        // keys and values are captured by reference and read in getParams when Volley sends the
        // request. callBack picks the verifyqr or transfer branch of the listener.
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        // The whole body must be a JSON object. Anything else reaches the outer
                        // catch and shows "Something went wrong".
                        String res = (String) response;
                        Bundle b = new Bundle();

                        try {
                            // Stored in a field so that the confirm listener can read the payee id
                            // when it is clicked.
                            payeeJson = new JSONObject(res);
                            switch (callBack) {
                                case "verifyqr": // From Mobile number
                                    // The payee counts as found only if email or mobile is present
                                    // and email is not "unknown"; a missing one reads as empty.
                                    if (payeeJson.has("email") || payeeJson.has("mobile")) {
                                        try {
                                            // optString gives "" for a missing key, so a response
                                            // with only a mobile still passes this check.
                                            if (!payeeJson.optString("email").equalsIgnoreCase("unknown")) {
                                                String maskedMobile = payeeJson.optString("mobile");
                                                // keep the first two and the last two digits, mask the rest
                                                if(!maskedMobile.isEmpty()){
                                                    char first = maskedMobile.charAt(0);
                                                    char second=maskedMobile.charAt(1);
                                                    // Positions 8 and 9 are the last two digits only for
                                                    // a ten-digit value, e.g. 9876543210 becomes
                                                    // 98XXXXXX10.
                                                    maskedMobile =""+first+second+"XXXXXX"+maskedMobile.charAt(8)+maskedMobile.charAt(9);
                                                }
                                                Log.w("MOB", maskedMobile);
                                                // The waiting dialog turns into a confirmation with
                                                // Confirm and Cancel buttons.
                                                progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                progressDialog.setTitleText("Confirm the user");
                                                progressDialog.setContentText("Name: " + payeeJson.getString("name") + "\n\nMobile : " + maskedMobile);
                                                progressDialog.setConfirmText("Confirm");
                                                progressDialog.setCancelText("Cancel");
                                                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();
                                                        try {
                                                            // The payee id is read when Confirm is clicked, from
                                                            // whatever payeeJson holds at that moment.
                                                            String payee = payeeJson.getString("id");
                                                            String amount = amountInput.getText().toString();

                                                            // Keys and values are appended in matching order:
                                                            // from_id, amount, description, to_user, then
                                                            // tocken.
                                                            paramKeys = new ArrayList<String>();
                                                            paramKeys.add("from_id");
                                                            paramKeys.add("amount");
                                                            paramKeys.add("description");

                                                            paramValues = new ArrayList<String>();
                                                            paramValues.add(accountJson.getString("id"));
                                                            paramValues.add(amount);
                                                            paramValues.add(descriptionInput.getText().toString());

                                                            paramKeys.add("to_user");
                                                            paramValues.add(payee);

                                                            // The stored tocken from the account record goes
                                                            // with each transfer, and it is replaced from ref_no
                                                            // after a successful one.
                                                            paramKeys.add("tocken");
                                                            paramValues.add(accountJson.getString("tocken"));


                                                            // The amount field is read again here, so it is
                                                            // checked again. validInput still reflects the last
                                                            // proceed click; e.g. "0" gets the error, while
                                                            // "500" goes on.
                                                            if (!validInput || amount.isEmpty())
                                                                showError("The entered value is not a valid email/mobile/DAT-ID\nOr Check the amount");
                                                            else if (Integer.parseInt(amount) > 0) {
                                                                // A fresh waiting dialog replaces the confirmation
                                                                // before the transfer response or the self-transfer
                                                                // warning.
                                                                showLoadingDialog();
                                                                // When the payee id equals the sender's own id,
                                                                // ignoring case, no request is sent and only the
                                                                // warning is shown.
                                                                if (payee.equalsIgnoreCase(accountJson.getString("id"))) {
                                                                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                                                    progressDialog.setContentText("The transferred amount will be deducted \n But never added back to your wallet");
                                                                    progressDialog.setTitleText("Clever , Not this time!");
                                                                    progressDialog.setConfirmText("OK");
                                                                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                        @Override
                                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                            sweetAlertDialog.dismissWithAnimation();

                                                                        }
                                                                    });

                                                                } else {
                                                                    // The URL is the root and transfer string resources
                                                                    // joined and passed through SHA256.hexToString. The
                                                                    // transfer branch of the listener handles the reply.
                                                                    requestQueue.add(buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.transfer)), "transfer", paramKeys, paramValues));

                                                                }
                                                            } else {
                                                                showError("The entered value is not a valid email/mobile/DAT-ID\nOr Check the amount");

                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                // Cancel only closes the dialog, so nothing is
                                                // transferred.
                                                progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();

                                                    }
                                                });

                                            } else {
                                                // An email of "unknown", in any case, is reported
                                                // the same way as a missing user.
                                                progressDialog.setTitleText("No User Found !");
                                                progressDialog.setContentText("");
                                                progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                                progressDialog.setCancelText("ok");
                                                progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        sweetAlertDialog.dismissWithAnimation();

                                                    }
                                                });
                                                progressDialog.showCancelButton(false);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Reached when the response has neither email nor mobile.
                                        progressDialog.setTitleText("No User Found !");
                                        progressDialog.setContentText("");
                                        progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                        progressDialog.setCancelText("ok");
                                        progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();

                                            }
                                        });

                                    }

                                    break;
                                case "transfer":
                                    // This exact description, ignoring case, is treated as a
                                    // rejected session. ReLogin clears the stored preferences
                                    // through SHA256.clearPreferences and opens LoginActivity.
                                    if (payeeJson.getString("description").equalsIgnoreCase("Invalid or Diabled User")) {
                                        progressDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                        progressDialog.setTitleText("Please Relogin").setContentText("Someone tried to access your A/C");
                                        progressDialog.setConfirmText("ReLogin").setConfirmClickListener(
                                                new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog ssDialog) {
                                                        ssDialog.dismissWithAnimation();
                                                        SHA256.clearPreferences(getApplicationContext());
                                                        startActivity(new Intent(PayWithMobile.this,LoginActivity.class));
                                                    }
                                                });
                                        // Leaves the dialog open for ReLogin and skips the record
                                        // update and the status screen.
                                        break;
                                    }
                                    else
                                    progressDialog.dismissWithAnimation();
                                    // The else above covers only the dismiss, so these lines run
                                    // for every other description. Each getString throws if its
                                    // field is missing, which sends control to the outer catch
                                    // before the record is saved or StatusPanel opens.
                                    b.putString("msg", payeeJson.getString("description"));
                                    b.putString("error", payeeJson.getString("error"));
                                    b.putString("name", payeeJson.getString("name"));
                                    b.putString("amount", payeeJson.getString("amount"));
                                    b.putString("balance", payeeJson.getString("balance"));

                                    // The record is read again from preferences rather than taken
                                    // from accountJson. Only balance and tocken are overwritten,
                                    // and each only when the response carries it.
                                    prefs = getSharedPreferences(prefName, MODE_PRIVATE);
                                    JSONObject account = new JSONObject(SHA256.transform(prefs.getString(prefKey, SHA256.defaultRecord), false));
                                    if (payeeJson.has("balance"))
                                        account.put("balance", payeeJson.getString("balance"));
                                    if (payeeJson.has("ref_no"))
                                        account.put("tocken", payeeJson.getString("ref_no"));
                                    accountJson = account;

                                    prefsEditor = prefs.edit();
                                    // Written back with the true flag, the form that the read
                                    // paths turn back into JSON by calling transform with false.
                                    prefsEditor.putString(prefKey, SHA256.transform(String.valueOf(account), true));
                                    prefsEditor.apply();

                                    // StatusPanel receives msg, error, name, amount and balance
                                    // from the Bundle.
                                    Intent i = new Intent(PayWithMobile.this, StatusPanel.class);
                                    i.putExtras(b);
                                    startActivity(i);
                                    break;


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parsing failure in either branch turns the current dialog into an
                            // error.
                            progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            progressDialog.setContentText("Something went wrong");
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Called on a network failure or a timeout. The error dialog's ok button
                        // only dismisses, and nothing is sent again.
                        progressDialog.setContentText("Network Error!");
                        progressDialog.setCancelText("ok");
                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        progressDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                int mMethod = Request.Method.POST;
                if (mMethod == Request.Method.POST) {
                    // Builds the form body by pairing keys.get(i) with values.get(i) for each
                    // index of values. A repeated key keeps its later value, because HashMap.put
                    // replaces it.
                    Map<String, String> params = new HashMap<>();
                    for (int i = 0; i < values.size(); i++) {
                        params.put(keys.get(i), values.get(i));
                    }
                    // Only the key names are logged.
                    Log.w("POST", String.valueOf(params.keySet()));
                    return params;
                }
                return null;

            }

        };
        // No retry, so a transfer is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Opens a new dialog through showLoadingDialog and turns it straight into a warning with an ok
     * button that closes it.
     */
    public final void showError(String error) {
        showLoadingDialog();
        progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        progressDialog.setContentText(error);
        progressDialog.setConfirmText("ok");
        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();

            }
        });
    }

    /**
     * Creates and shows a new progress dialog and stores it in progressDialog. Earlier dialogs are
     * not closed here and keep their own buttons.
     */
    public final void showLoadingDialog() {

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setCircleRadius(60);
        progressDialog.setTitleText("").setContentText("Please Wait....");
        // Outside touches and the back button cannot close it, so it stays until a response
        // handler changes it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.paywithmobile);

        prefs = getSharedPreferences(prefName, MODE_PRIVATE);
        try {
            // A JSONException leaves accountJson null.
            accountJson = new JSONObject(SHA256.transform(prefs.getString(prefKey, SHA256.defaultRecord), false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        amountInput = findViewById(R.id.mobile_amount);
        mobileNumberInput = findViewById(R.id.mobile_number);
        descriptionInput = findViewById(R.id.mobile_description);
        // Each activity instance gets one Volley queue, which serves both the lookup and the
        // transfer.
        requestQueue = Volley.newRequestQueue(this);

        proceedButton = findViewById(R.id.mobile_proceed);
        proceedButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 String inputId = mobileNumberInput.getText().toString();
                                                 String amount = amountInput.getText().toString();

                                                 paramKeys = new ArrayList<String>();
                                                 paramValues = new ArrayList<String>();
                                                 // The tests run in order: email first, then a
                                                 // ten-digit mobile number, then an id.
                                                 if (android.util.Patterns.EMAIL_ADDRESS.matcher(inputId).matches()) {
                                                     paramKeys.add("email");
                                                     Log.w("email;", "true");
                                                     paramValues.add(inputId);
                                                     validInput = true;

                                                 } else if (inputId.length() == 10 && TextUtils.isDigitsOnly(inputId)) {
                                                     // Exactly ten digits count as a mobile number.
                                                     paramKeys.add("mobile");
                                                     Log.w("mobile;", "true");
                                                     paramValues.add(inputId);
                                                     validInput = true;
                                                 } else if (inputId.length() == 6 && inputId.substring(0, 3).equalsIgnoreCase(SHA256.walletIdPrefix) || inputId.length() >= 4 && TextUtils.isDigitsOnly(inputId)) {
                                                     // Matches a six-character input whose first three
                                                     // characters equal SHA256.walletIdPrefix ignoring
                                                     // case, or any all-digit input of four or more
                                                     // characters. && binds tighter than ||, so the
                                                     // length check guards only the prefix test. A
                                                     // ten-digit input never gets here; 12345 is sent as
                                                     // id.
                                                     validInput = true;
                                                     Log.w("vbt;", "true");
                                                     paramValues.add(inputId);
                                                     paramKeys.add("id");
                                                 } else
                                                     validInput = false;

                                                 // An invalid id, an empty amount or an amount of "0"
                                                 // shows a warning, and no request is sent.
                                                 if (!validInput || amount.isEmpty())
                                                     showError("The entered value is not a valid email/mobile/DAT\nOr Check the amount");
                                                 else if (Integer.parseInt(amount) > 0) {
                                                     // The brand id is always the last pair, under the
                                                     // key iex.
                                                     paramValues.add(SHA256.brandId);
                                                     paramKeys.add("iex");
                                                      // The URL is the root and verifyqr resources joined
                                                      // and passed through hexToString. The reply is
                                                      // handled by the verifyqr branch.
                                                      requestQueue.add(buildRequest(SHA256.hexToString(getString(R.string.root) + getString(R.string.verifyqr)), "verifyqr", paramKeys, paramValues));
                                                     // Volley delivers the response later on the main
                                                     // thread, so this dialog already exists when a
                                                     // handler restyles it.
                                                     showLoadingDialog();
                                                 } else {
                                                     showError("The entered value is not a valid email/mobile/DAT\nOr Check the amount");
                                                 }

                                             }
                                         }

        );
        // The window resizes when the soft keyboard opens, so the fields and the button stay
        // reachable.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }


}
