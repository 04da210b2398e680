/*
 * Collects sign-up details, checks them in a fixed order and, once all pass, posts them to a
 * server endpoint and reports the result in a SweetAlertDialog. The go button's click handler runs
 * the checks. Each failure opens a dialog through showProgressDialog and stops, so only the first
 * failing rule is reported. Accepted values go into the parallel keys and values lists, which the
 * request's c override turns into form parameters. On a successful reply, any app_data is stored
 * in the shared preferences file that ScrollableTabsActivity and SecondActivity_new later read
 * user details from.
 */
package com.zaltaren.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.b.j;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.b.a.a.i;
import com.b.a.k;
import com.b.a.l;
import com.b.a.m;
import com.b.a.r;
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
public class RegisterActivity2 extends j {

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
        progressDialog = new SweetAlertDialog(this, 5);
        progressDialog.a.a(80);
        progressDialog.a("").b("Signing Up....");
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
                    progressDialog.a(3, false);
                    progressDialog.b("Weak Username").a("Choose a Strong username");
                    progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.b(false);
                        }
                    };

                }
                else if(passwordField.getText().toString().length()<5)
                {
                    // Reached only when the username has at least four characters. Passwords under
                    // five characters, such as "1234", end here.
                    showProgressDialog();
                    progressDialog.a(3, false);
                    progressDialog.b("Weak Password").a("Choose a stron password");
                    progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.b(false);
                        }
                    };
                }
                else if(repeatPasswordField.getText().toString().length()<5 || !repeatPasswordField.getText().toString().equals(passwordField.getText().toString()))
                {
                    // Any difference from the password field ends here, compared exactly and
                    // case-sensitively. The password already has at least five characters, so a
                    // matching repeat always meets the length test too.
                    showProgressDialog();
                    progressDialog.a(3, false);
                    progressDialog.b("Passwords do not matches").a("Please confirm password");
                    progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.b(false);
                        }
                    };
                }
                else if(!TextUtils.isDigitsOnly(mobileField.getText().toString())  || mobileField.getText().toString().length() < 10)
                {
                    // Only digit strings of ten or more characters get past this check: "98765"
                    // fails on length and "98765-4321" fails on the hyphen.
                    showProgressDialog();
                    progressDialog.a(3, false);
                    progressDialog.b("Invalid Mobile number").a("Please choose a mobile number");
                    progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.b(false);
                        }
                    };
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
                        progressDialog.a(3, false);
                        progressDialog.b("Invalid Mobile").a("Plese Fill the Mobile");
                        progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.b(false);
                            }
                        };
                    }else {
                        keys.add("mobile");
                        values.add(mobile);
                        // iex is sent with the fixed value SHA256.digitConstant on every sign-up
                        // request.
                        keys.add("iex");
                        values.add(SHA256.digitConstant);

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
                                progressDialog.a(3, false);
                                progressDialog.b("Invalid Email").a("Plese Fill the Email Correctly");
                                progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.b(false);
                                    }
                                };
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

                                final SHA256 sha256 = new SHA256();
                                // The endpoint address comes from concatenating the root and
                                // signup string resources and passing the result through
                                // hexToString. The instance is final so the success callback can
                                // also call transform on it.
                                String loginURL = sha256.hexToString(getString(R.string.root) + getString(R.string.signup));

                                // routePath is fixed to "signup", so the switch in the success
                                // callback always takes its signup case.
                                final String routePath = "signup";
                                // These final locals capture the current list objects. A later
                                // click assigns fresh lists to keys and values, so a request
                                // already built keeps the fields it was made with.
                                final ArrayList<String> requestKeys = keys;
                                final ArrayList<String> requestValues = values;

                                // send the sign-up form fields as a POST request
                                l requestQueue = com.b.a.a.j.a(RegisterActivity2.this);
                                k request = new i(1, loginURL, new m.b_2() {
                                    @Override
                                    public void a(Object o) {
                                        // The reply arrives as an Object and is cast to String
                                        // before parsing. A body that is not JSON ends in the
                                        // catch below.
                                        String message = (String) o;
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
                                                            prefsEditor.putString(prefsKey, sha256.transform(String.valueOf(response.get("app_data")), true));
                                                            prefsEditor.apply();
                                                        }
                                                        progressDialog.a(2, false);
                                                        progressDialog.a("Signup Completed Successsfully");
                                                        progressDialog.b(response.getString("message"));
                                                        progressDialog.d("ok");
                                                        progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                // Confirming after success calls onBackPressed,
                                                                // which leaves this screen.
                                                                onBackPressed();
                                                            }
                                                        };
                                                    } else {
                                                        // Any error value other than false shows the
                                                        // server's message field as the failure text.
                                                        progressDialog.a(3, false);
                                                        progressDialog.a("Signup Failed");
                                                        progressDialog.b(response.getString("message"));
                                                        progressDialog.d("ok");
                                                        progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                                                            @Override
                                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                sweetAlertDialog.b(false);
                                                            }
                                                        };
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            // A JSON failure turns the dialog into an error, as a
                                            // request error does.
                                            e.printStackTrace();
                                            progressDialog.a(1, false);
                                            progressDialog.b("Oops! Something Went Wrong");
                                        }
                                    }
                                }, new m.a_2() {
                                    @Override
                                    public void a(r error) {
                                        // Request errors are sent to Crashlytics as non-fatal
                                        // exceptions before the dialog shows a generic message.
                                        Crashlytics.getInstance().core.logException(error);
                                        progressDialog.a(1, false);
                                        progressDialog.b("Oops! Something Went Wrong");
                                        progressDialog.d("Cancel").c = new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.b(false);
                                            }
                                        };
                                    }
                                }) {
                                    @Override
                                    protected Map<String, String> c() {
                                        Map<String, String> params = new HashMap<>();
                                        for (int index = 0; index < requestKeys.size(); index++) {
                                            params.put(String.valueOf((Object) requestKeys.get(index)), String.valueOf((Object) requestValues.get(index)));
                                        }
                                        return params;
                                    }
                                };
                                request.g = false;
                                request.j = new com.b.a.d_2(50000, 1);
                                requestQueue.a(request);
                            }
                        } else {
                            // Reached only after the mobile check passed. Name is checked before
                            // email, so a short name is reported even when the email is also
                            // invalid.
                            showProgressDialog();
                            progressDialog.a(3, false);
                            progressDialog.b("Provide a name").a("Plese Fill the Name Correctly");
                            progressDialog.c = new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.b(false);
                                }
                            };
                        }
                    }
                }
            }
        });
    }
}
