/*
 * Collects sign-up details, checks them in a fixed order and, once all pass, posts them to a
 * server endpoint and reports the result in a SweetAlertDialog. The go button's click handler runs
 * the checks. Each failure opens a dialog through showProgressDialog and stops, so only the first
 * failing rule is reported. Accepted values go into the parallel keys and values lists, which the
 * request's getParams override turns into form parameters. On a successful reply, any app_data is stored
 * in the shared preferences file that ScrollableTabsActivity and SecondActivity_new later read
 * user details from.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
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

/**
 * Holds the form views and the request state that the click handler shares with the network
 * callbacks.
 */
public class RegisterActivity2 extends FragmentActivity {

    PercentRelativeLayout rootLayout;
    Button goButton;

    EditText usernameField;
    EditText passwordField;
    EditText repeatPasswordField;
    EditText emailField;
    EditText nameField;
    EditText mobileField;

    Bundle extras;
    SweetAlertDialog progressDialog;

    /**
     * keys and values are parallel: the entry at index n of values belongs to the name at index n
     * of keys. Each accepted click replaces both with new lists.
     */
    ArrayList<String> keys;
    ArrayList<String> values;
    /**
     * Holds the last parsed server reply; only the success callback writes it.
     */
    JSONObject response;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * ScrollableTabsActivity and SecondActivity_new use the same file name and key, so app_data
     * written here is what those screens parse for email, id and name.
     */
    String prefsName = "com.android.google.general.config";
    String prefsKey = "config_part_primary";

    /**
     * Creates a new dialog on every call and keeps it in progressDialog, so the validation
     * branches and the network callbacks always act on the most recent one. Both cancel settings
     * are turned off, so neither the back key nor a tap outside closes the dialog.
     */
    public final void showProgressDialog() {
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setCircleRadius(80);
        progressDialog.setTitleText("").setContentText("Signing Up....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        rootLayout = (PercentRelativeLayout) findViewById(R.id.root_view);

        extras = getIntent().getExtras();
        // The editor is taken once here and reused by the success callback, where each write is
        // followed by apply.
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        goButton = (Button) findViewById(R.id.bt_go);
        usernameField = (EditText) findViewById(R.id.et_username);
        passwordField = (EditText) findViewById(R.id.et_password);
        repeatPasswordField = (EditText) findViewById(R.id.et_repeatpassword);
        emailField = (EditText) findViewById(R.id.et_email);
        nameField = (EditText) findViewById(R.id.et_name);
        mobileField = (EditText) findViewById(R.id.et_mobile);

        // The checks run top to bottom and each branch ends the click. A form with both a short
        // username and a short password therefore reports only the username.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length is counted in characters with no trimming: "abc" (3) is rejected, "abcd"
                // (4) passes, and so would four spaces.
                if(usernameField.getText().toString().length()<4)
                {
                    showProgressDialog();
                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setContentText("Weak Username").setTitleText("Choose a Strong username");
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });

                }
                else if(passwordField.getText().toString().length()<5)
                {
                    // Reached only when the username has at least four characters. Passwords under
                    // five characters, such as "1234", end here.
                    showProgressDialog();
                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setContentText("Weak Password").setTitleText("Choose a stron password");
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
                else if(repeatPasswordField.getText().toString().length()<5 || !repeatPasswordField.getText().toString().equals(passwordField.getText().toString()))
                {
                    // Any difference from the password field ends here, compared exactly and
                    // case-sensitively. The password already has at least five characters, so a
                    // matching repeat always meets the length test too.
                    showProgressDialog();
                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setContentText("Passwords do not matches").setTitleText("Please confirm password");
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
                else if(!TextUtils.isDigitsOnly(mobileField.getText().toString())  || mobileField.getText().toString().length() < 10)
                {
                    // Only digit strings of ten or more characters get past this check: "98765"
                    // fails on length and "98765-4321" fails on the hyphen.
                    showProgressDialog();
                    progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                    progressDialog.setContentText("Invalid Mobile number").setTitleText("Please choose a mobile number");
                    progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                }
                else
                {
                    // All fields are read as they stand at the moment of the click. Name and email
                    // are checked only further below.
                    String name = nameField.getText().toString();
                    String email = emailField.getText().toString();
                    String username = usernameField.getText().toString();
                    String mobile = mobileField.getText().toString();
                    String password = passwordField.getText().toString();
                    keys = new ArrayList<String>();
                    values = new ArrayList<String>();
                    // username and password are added first, so they lead both lists whichever
                    // branch follows.
                    keys.add("username");
                    values.add(username);
                    keys.add("password");
                    values.add(password);

                    // "1".equals("2") is false, so the part after && is always true and the test
                    // reduces to an empty or non-ten-character mobile. Together with the earlier
                    // rule of at least ten digits, only exactly ten digits get through:
                    // "12345678901" passes the first check but stops here.
                    if((mobile.equalsIgnoreCase("") || mobile.length() != 10) && !(TextUtils.isDigitsOnly(mobile) && "1".equals("2"))) {
                        showProgressDialog();
                        progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        progressDialog.setContentText("Invalid Mobile").setTitleText("Plese Fill the Mobile");
                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                    }else {
                        keys.add("mobile");
                        values.add(mobile);
                        // iex is sent with the fixed value SHA256.brandId on every sign-up
                        // request.
                        keys.add("iex");
                        values.add(SHA256.brandId);

                        // Names must be longer than three characters: "Ann" goes to the Provide a
                        // name branch and "Anna" continues.
                        if (name.length()>3) {
                            keys.add("name");
                            values.add(name);

                            // The || "1".equals("2") part never changes the result, so the whole
                            // email must match Patterns.EMAIL_ADDRESS. A value such as "user@" is
                            // rejected.
                            if (!(Patterns.EMAIL_ADDRESS.matcher(email).matches() || "1".equals("2"))) {
                                showProgressDialog();
                                progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                progressDialog.setContentText("Invalid Email").setTitleText("Plese Fill the Email Correctly");
                                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                            } else {
                                keys.add("email");
                                values.add(email);

                                // With app added, the lists hold seven names in this order:
                                // username, password, mobile, iex, name, email, app.
                                keys.add("app");
                                values.add("1");

                                // The success and error callbacks update this dialog, since both
                                // read the progressDialog field.
                                showProgressDialog();

                                // The endpoint address comes from concatenating the root and
                                // signup string resources and passing the result through
                                // hexToString.
                                String signupUrl = SHA256.hexToString(getString(R.string.root) + getString(R.string.signup));

                                // routePath is fixed to "signup", so the switch in the success
                                // callback always takes its signup case.
                                final String routePath = "signup";
                                // These final locals capture the current list objects. A later
                                // click assigns fresh lists to keys and values, so a request
                                // already built keeps the fields it was made with.
                                final ArrayList<String> requestKeys = keys;
                                final ArrayList<String> requestValues = values;

                                // send the sign-up form fields as a POST request
                                RequestQueue requestQueue = Volley.newRequestQueue(RegisterActivity2.this);
                                Request request = new StringRequest(Request.Method.POST, signupUrl, new Response.Listener() {
                                    @Override
                                    public void onResponse(Object reply) {
                                        // The reply arrives as an Object and is cast to String
                                        // before parsing. A body that is not JSON ends in the
                                        // catch below.
                                        String message = (String) reply;
                                        try {
                                            response = new JSONObject(message);
                                            switch(routePath) {
                                                case "signup":
                                                    // error is read as a string and compared
                                                    // case-insensitively, so "false" and "FALSE" both
                                                    // count as success. A reply without error throws and
                                                    // goes to the catch.
                                                    if (response.getString("error").equalsIgnoreCase("false")) {
                                                        // app_data is stored only when it is present and its
                                                        // string form is non-empty; otherwise the preference
                                                        // keeps its earlier value.
                                                        if(response.has("app_data") && !response.get("app_data").toString().equalsIgnoreCase("")) {
                                                            // The value is passed through transform with true
                                                            // before it is stored. The other screens read it
                                                            // back through transform with false and parse JSON
                                                            // from the result.
                                                            prefsEditor.putString(prefsKey, SHA256.transform(String.valueOf(response.get("app_data")), true));
                                                            prefsEditor.apply();
                                                        }
                                                        progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                        progressDialog.setTitleText("Signup Completed Successsfully");
                                                        progressDialog.setContentText(response.getString("message"));
                                                        progressDialog.setConfirmText("ok");
                                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                // Confirming after success calls onBackPressed,
                                                                // which leaves this screen.
                                                                onBackPressed();
                                                            }
                                                        });
                                                    } else {
                                                        // Any error value other than false shows the
                                                        // server's message field as the failure text.
                                                        progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                                                        progressDialog.setTitleText("Signup Failed");
                                                        progressDialog.setContentText(response.getString("message"));
                                                        progressDialog.setConfirmText("ok");
                                                        progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.dismissWithAnimation();
                                                            }
                                                        });
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            // A JSON failure turns the dialog into an error, as a
                                            // request error does.
                                            e.printStackTrace();
                                            progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            progressDialog.setContentText("Oops! Something Went Wrong");
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Request errors are sent to Crashlytics as non-fatal
                                        // exceptions before the dialog shows a generic message.
                                        Crashlytics.getInstance().core.logException(error);
                                        progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        progressDialog.setContentText("Oops! Something Went Wrong");
                                        progressDialog.setConfirmText("Cancel").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        });
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        for (int index = 0; index < requestKeys.size(); index++) {
                                            params.put(String.valueOf(requestKeys.get(index)), String.valueOf(requestValues.get(index)));
                                        }
                                        return params;
                                    }
                                };
                                request.setShouldCache(false);
                                request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                requestQueue.add(request);
                            }
                        } else {
                            // Reached only after the mobile check passed. Name is checked before
                            // email, so a short name is reported even when the email is also
                            // invalid.
                            showProgressDialog();
                            progressDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            progressDialog.setContentText("Provide a name").setTitleText("Plese Fill the Name Correctly");
                            progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                        }
                    }
                }
            }
        });
    }
}
