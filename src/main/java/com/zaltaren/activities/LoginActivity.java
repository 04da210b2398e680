package com.zaltaren.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zaltaren.R;
import com.zaltaren.support.SHA256;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Login screen. A successful login stores the "details" object in shared preferences under
 * primaryConfigKey.
 */
public class LoginActivity extends Activity {
    Typeface typeface;
    String prefsName = "com.android.google.general.config";
    String primaryConfigKey = "config_part_primary";
    String deepLinkStateKey = "config_deep_link_state";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextInputLayout usernameLayout, passwordLayout;
    EditText userField, passField;
    Button loginButton, signupButton;
    PercentRelativeLayout loginWindow, signupContainer;
    cn.pedant.SweetAlert.SweetAlertDialog progressDialog;
    TextView forgotPasswordView;
    RequestQueue requestQueue;


    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of returning to an earlier screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * Returns true only when the JSON "status" equals "success" in any letter case. Both a
     * malformed body and a failed status return false and leave an error dialog for the user.
     */
    public final boolean handleLoginResponse(String response) {
        boolean success = true;
        try {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getString("status").equalsIgnoreCase("success")) {
                progressDialog.dismissWithAnimation();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    prefsEditor = prefs.edit();
                    // Stored in encoded form. Agents decodes it with transform(..., false) to read
                    // "id" and "tocken".
                    prefsEditor.putString(primaryConfigKey,
                            SHA256.transform("" + jsonObject.getJSONObject("details"), true));
                    prefsEditor.apply();
                } catch (JSONException e) {
                    com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }

            } else {
                progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
                progressDialog.setTitleText(responseJson.getString("status"));
                progressDialog.setContentText(responseJson.getString("message"));
                progressDialog.setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public final void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                success = false;
            }
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
            progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE);
            progressDialog.setTitleText("Something went wrong");
            progressDialog.setContentText("Please Retry!!!");
            success = false;
        }
        return success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(6269);
        // Allows every operation on the main thread by lifting all StrictMode thread checks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        signupContainer = (PercentRelativeLayout) findViewById(R.id.signup_container);
        loginWindow = (PercentRelativeLayout) findViewById(R.id.login_window);
        loginWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SHA256.hideKeyboard(LoginActivity.this, loginWindow.getWindowToken());
            }
        });
        typeface = Typeface.createFromAsset(getAssets(), "font/vbt_font.ttf");
        ((TextView) findViewById(R.id.login_pass_text)).setTypeface(typeface);
        ((TextView) findViewById(R.id.login_user_text)).setTypeface(typeface);
        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resetIntent = new Intent(LoginActivity.this, Test.class);
                Bundle extras = new Bundle();
                extras.putBoolean("reset", true);
                resetIntent.putExtras(extras);
                startActivity(resetIntent);
            }
        });

        // With the key present, the signup area is shown only when the decoded value is "true".
        // Otherwise its visibility stays as the layout sets it.
        if (prefs.contains(deepLinkStateKey)) {
            boolean deepLinkState = Boolean.parseBoolean(SHA256.
                    transform(prefs.getString(deepLinkStateKey, "false"), false));
            if (deepLinkState) {
                signupContainer.setVisibility(View.VISIBLE);
            }
        } else {
            signupContainer.setVisibility(View.GONE);
        }
        loginButton = (Button) findViewById(R.id.login);
        signupButton = (Button) findViewById(R.id.signup);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity2.class);
                startActivity(registerIntent);
            }
        });
        usernameLayout = (TextInputLayout) findViewById(R.id.usernamelayout);
        passwordLayout = (TextInputLayout) findViewById(R.id.passwordlayout);
        userField = (EditText) findViewById(R.id.user);
        passField = (EditText) findViewById(R.id.pass);
        userField.setHintTextColor(Color.parseColor("#66000000"));
        passField.setHintTextColor(Color.parseColor("#66000000"));
        usernameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 5 && s.toString().lastIndexOf('@') < 2) {
                    s.toString().lastIndexOf('.');
                }
            }
        });
        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                s.length();
            }
        });

        // Each click creates a new dialog; the request queue is made on the first click.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(LoginActivity.this);
                progressDialog.setContentText("Loging in....");
                progressDialog.setTitleText("Please Wait");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.changeAlertType(cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.show();

                final List<String> postKeys = new ArrayList<>();
                final List<String> postValues = new ArrayList<>();
                postKeys.add("password");
                postValues.add(passField.getText().toString());
                postKeys.add("username");
                postValues.add(userField.getText().toString());
                postKeys.add("iex");
                postValues.add(SHA256.brandId);
                String url = SHA256.hexToString(getString(R.string.root) + getString(R.string.login));
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(LoginActivity.this);
                // Unlike in Agents, keys come before values in this constructor.
                Request stringRequest = new LoginRequest(LoginActivity.this, url,
                        new LoginResponseListener(LoginActivity.this),
                        new LoginErrorListener(LoginActivity.this), postKeys, postValues);
                // Allows a 50000 ms timeout with one retry.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(stringRequest);
            }
        });

    }


}
