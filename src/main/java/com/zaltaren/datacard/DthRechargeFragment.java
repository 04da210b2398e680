/*
 * Runs a recharge form: it loads an operator list, lets the user pick an operator in a separate
 * activity, fetches that operator's offers, and sends the recharge once a summary dialog confirms
 * it. Control returns through onActivityResult by request code: 11 brings back the chosen
 * operator, 1 an offer amount, and 22 the summary's decision. Both network calls are built by
 * createRechargeRequest, whose "offer" and "recharge" branches update preferences and views. The
 * listener classes share state through package fields: the parallel operator lists,
 * selectedOperatorIndex, and the length and prefix rules that NumberTextWatcher reads.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.zaltaren.R;
import com.zaltaren.activities.ScrollableTabsActivity;
import com.zaltaren.activities.SecondActivity_new;
import com.zaltaren.activities.Transaction_Activity;
import com.zaltaren.activities.WalletActivity;
import com.zaltaren.support.FontApplier;
import com.zaltaren.support.SHA256;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DthRechargeFragment extends Fragment implements View.OnClickListener {

    View rootView;
    /**
     * Reassigned in the response handler: an offer reply points it at the offer store, so
     * onCreateView and the recharge branch each point it back at the user-record store before
     * reading it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Button      rechargeButton;
    ProgressBar progressBar;
    TextInputLayout numberLayout;
    TextInputLayout amountLayout;
    ImageView   operatorIcon;
    EditText    numberField;
    EditText    amountField;
    TextView    descriptionView;
    Button offerButton;
    PercentRelativeLayout rootLayout;
    SweetAlertDialog    progressDialog;
    RequestQueue volleyQueue;

    /**
     * loadOperators reads the "operator" and "op" keys of each entry in this array.
     */
    JSONArray operatorsJson;
    boolean   responseReceived;
    boolean   actionResult;

    /**
     * Index shared by the three parallel operator lists; -1 means no operator is chosen, as set by
     * the constructor and by the clear branch of request 22.
     */
    int selectedOperatorIndex;
    /**
     * Names both the preferences file and the key under which the raw offer reply is stored.
     */
    String offerPrefsName = "OFFER_DTH";
    /**
     * Number rules set per operator in the request-11 branch and read by NumberTextWatcher;
     * maxNumberLength of -1 turns the check off. Before any operator is picked, all three hold the
     * int default 0.
     */
    int maxNumberLength, primaryPrefix, secondaryPrefix;

    String prefsName  = "com.android.google.general.config";
    /**
     * The stored user record lives under this key in the prefsName file; it goes through
     * SHA256.transform with false when read and with true when written back.
     */
    String configKey  = "config_part_primary";
    String defaultMessage = "Processing";
    /**
     * Help text shown under the number field; each operator case replaces it, and two cases set it
     * to empty.
     */
    String messageText = defaultMessage;
    /**
     * Parameter names and values for the recharge POST, paired by index in getParams.
     */
    ArrayList           requestKeys;
    ArrayList           requestValues;

    /**
     * Read from the "id" of the stored user record in onCreateView and appended as the last
     * segment of the offer URL.
     */
    String              userId;
    /**
     * Set by getParams when the recharge POST is sent, read back by the recharge response branch
     * for number, amount and operator code, then set to null.
     */
    Map<String, String> requestParams;

    /**
     * Parallel lists filled by loadOperators: one index gives an operator's name, its "op" code
     * and its drawable resource id, which is 0 when getIdentifier finds no drawable of that name.
     */
    ArrayList operatorNames;
    ArrayList operatorCodes;
    ArrayList operatorImages;

    /**
     * Starts with no operator selected and no confirmed action.
     */
    public DthRechargeFragment() {
        selectedOperatorIndex = -1;
        actionResult    = false;
    }

    @Override @SuppressWarnings("unchecked")
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.r_dth_new, container, false);

        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);

        // Crash reporting is set up before the first logException call in the catch below.
        Fabric.with(rootView.getContext(), new Crashlytics(), new CrashlyticsNdk());

        prefs  = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        try {

            // When configKey is absent, SHA256.defaultRecord is passed through transform instead;
            // a parse failure is logged and leaves userId unset.
            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(configKey,
                    SHA256.defaultRecord), false));

            userId = userData.getString("id");

            SHA256.setCrashlyticsInfo(userData.getString("email"), userData.getString("id"),
                    userData.getString("name"));

        }   catch (JSONException e) {

                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }

        Typeface tf = Typeface.createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");
        ((TextView)rootView.findViewById(R.id.dth_amount_icon)).setTypeface(tf);
        ((TextView)rootView.findViewById(R.id.dth_number_icon)).setTypeface(tf);
        ((TextView)rootView.findViewById(R.id.dth_operator_icon)).setTypeface(tf);

        volleyQueue     = Volley.newRequestQueue(rootView.getContext());
        rootLayout      = (PercentRelativeLayout) rootView.findViewById(R.id.r_dth);
        // Taps on the background layout pass the activity and this layout's window token to
        // SHA256.hideKeyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SHA256.hideKeyboard(getActivity(), rootLayout.getWindowToken());
            }
        });
        progressBar     = (ProgressBar) rootView.findViewById(R.id.progressBar2);
        rechargeButton  = (Button) rootView.findViewById(R.id.dth_recharge_button);

        numberLayout    = (TextInputLayout) rootView.findViewById(R.id.numberlayout);
        amountLayout    = (TextInputLayout) rootView.findViewById(R.id.amountlayout);

        operatorIcon    = (ImageView) rootView.findViewById(R.id.dth_operator);
        numberField     = (EditText) rootView.findViewById(R.id.dth_number);
        amountField     = (EditText) rootView.findViewById(R.id.dth_amount);
        offerButton     = (Button) rootView.findViewById(R.id.dth_offer_button);
        descriptionView = (TextView) rootView.findViewById(R.id.description);

        operatorNames   = new ArrayList<>();
        operatorCodes   = new ArrayList<>();
        operatorImages   = new ArrayList<>();

        // All five bottom bar items share this fragment's onClick, which switches on the view id.
        rootView.findViewById(R.id.bottom_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_data).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_dth).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_history).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_mobile).setOnClickListener(this);

        // Must run after the three lists above are created, because loadOperators adds to them and
        // uses rootView to look up drawables.
        loadOperators();

        // The number watcher checks input against the per-operator length and prefix fields; the
        // amount watcher has no behaviour.
        numberLayout .getEditText().addTextChangedListener            (new NumberTextWatcher(this));
        amountLayout .getEditText().addTextChangedListener            (new AmountTextWatcher(this));
        // The picker's choice comes back to onActivityResult under request code 11.
        operatorIcon .setOnClickListener                              (new OperatorClickListener(this));
        offerButton  .setOnClickListener                              (new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The dialog targets this fragment with request code 1, and onActivityResult
                    // copies its returned "amount" into the amount field. An operator must already
                    // be selected, since get with index -1 throws IndexOutOfBoundsException.
                    DthOfferDialog offerDialog = new DthOfferDialog();

                    FragmentManager fragmentManager = getFragmentManager();

                    offerDialog.setTargetFragment(DthRechargeFragment.this, 1);

                    Bundle b    = new Bundle();
                    b.putString("operator", String.valueOf(operatorNames.get(selectedOperatorIndex)));

                    offerDialog.setArguments(b);

                    // The show transaction is added to the back stack, so Back pops it and removes
                    // the dialog.
                    offerDialog.show(fragmentManager.beginTransaction().addToBackStack(null), "Fragment_Dialog_Offer_Dth");
                }
            });
        // The recharge POST itself is sent only from the request-22 branch of onActivityResult,
        // after the summary dialog confirms.
        rechargeButton .setOnClickListener                            (new RechargeClickListener(this));

        return rootView;
    }

    /**
     * Passes SHA256.dthOperatorList through SHA256.transform with false, parses it as an array,
     * then fills the three parallel lists in entry order. A failing entry is logged and the loop
     * goes on to the next one.
     */
    private void loadOperators() {   try {

            operatorsJson = new JSONArray(SHA256.transform(SHA256.dthOperatorList, false));

        }   catch (JSONException e) {

                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }

            for (int i = 0; i < operatorsJson.length(); i++) {   try {

                    // The name is stored as the raw JSON value; the drawable lookup below turns a
                    // name such as "ABC TV" into the resource name abc_tv.
                    operatorNames.add(operatorsJson.getJSONObject(i).get("operator"));
                    operatorCodes.add(operatorsJson.getJSONObject(i).getString("op"));

                    // Drawable name is the operator name in lower case with spaces replaced by underscores
                    operatorImages.add(rootView.getContext().getResources().getIdentifier(
                            operatorsJson.getJSONObject(i).getString("operator").replace(" ", "_").toLowerCase(), "drawable",
                            rootView.getContext().getPackageName()));

                }   catch (JSONException e) {

                        Crashlytics.getInstance().core.logException(e);
                        e.printStackTrace();
                    }

            }
        }

    /**
     * Dispatches on request code: 1 from the offer dialog, 11 from the operator picker and 22 from
     * the summary dialog; any other code does nothing beyond the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // Any result other than RESULT_OK leaves the fields as they are.
            if (resultCode == Activity.RESULT_OK) {

                // data and its extras are expected to be present whenever the result is RESULT_OK.
                Bundle b = data.getExtras();

                amountField.setText(b.getString("amount"));
            }

        } else   if (requestCode == 11) {

            if (resultCode == Activity.RESULT_OK) {

                Bundle b = data.getExtras();

                // position indexes the lists that OperatorClickListener sent to the picker, which
                // are this fragment's own lists, so it works for names, codes and images alike.
                selectedOperatorIndex = b.getInt("position");

                operatorIcon.setImageResource((Integer) operatorImages.get(selectedOperatorIndex));

                // Sets help text, prefixes and maximum length from the operator name. A name with
                // no case keeps the previous operator's values, and the two cases that set -1
                // switch off the length and prefix check.
                switch (operatorNames.get(selectedOperatorIndex).toString()) {

                    case "AIRTEL DIGITAL TV":
                        messageText     = "Customer ID starts with 3 and is 10 digits long. To locate it, " +
                                "press the MENU button on remote";
                        primaryPrefix   = 3;
                        // In every case the two prefixes are equal, so the watcher's second
                        // startsWith test matches the first.
                        secondaryPrefix = 3;
                        maxNumberLength = 10;
                        break;

                    case "RELIANCE DIGITAL TV":
                        messageText     = "Smart card number starts with 2 and is 12 digits long. To locate it, " +
                                "look at the rear of the card inserted in your set top box.";
                        primaryPrefix   = 2;
                        secondaryPrefix = 2;
                        maxNumberLength = 12;
                        break;

                    case "DISH TV":
                        messageText     = "Your viewing card (VC) number starts with 0 and is 11 digits long." +
                                " To locate it, press the home button on remote";
                        primaryPrefix   = 0;
                        secondaryPrefix = 0;
                        maxNumberLength = 11;
                        break;

                    case "TATA SKY":
                        messageText     = "Subscriber ID starts with 1 and is 10 digits long. To " +
                                "locate it, press the home button on remote.";
                        primaryPrefix   = 1;
                        secondaryPrefix = 1;
                        maxNumberLength = 10;
                        break;

                    case "VIDEOCON D2H":
                        messageText     = "";
                        primaryPrefix   = -1;
                        secondaryPrefix = -1;
                        maxNumberLength = -1;
                        break;

                    case "SUN DIRECT":
                        messageText     = "";
                        primaryPrefix   = -1;
                        secondaryPrefix = -1;
                        maxNumberLength = -1;
                        break;
                }

                // With -1 the field still gets a 15-character cap; otherwise the cap equals the
                // required length, so a length of 10 stops input at the tenth character.
                if (maxNumberLength == -1) {

                    numberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

                }   else {

                        numberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNumberLength)});
                    }

                descriptionView.setText(messageText);

                // The offer button stays hidden and the spinner shows until a reply comes in; the
                // "offer" branch and the error listener both hide the spinner again.
                offerButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // With code "XY", brandId 5 and userId 42, the URL ends in XY/5/42, and the
                // decoded root and path supply everything before it.
                if (selectedOperatorIndex >= 0) {

                    // Offer URL: decoded root + dth_offer path, then operator code, brandId
                    // and userId, separated by slashes. It is sent as a GET with no body.
                    volleyQueue.add(createRechargeRequest(SHA256.hexToString(getString(com.zaltaren.R.string.root) + getString(com.zaltaren.R.string.dth_offer))
                            + operatorCodes.get(selectedOperatorIndex) + "/" +
                            SHA256.brandId + "/" +
                            userId, "offer", Request.Method.GET, null, null));
                }
            }

        }  else   if (requestCode == 22) {

                if (resultCode == Activity.RESULT_OK) {

                    Bundle b = data.getExtras();

                    // The summary returns "action" true to confirm; only then is the POST sent.
                    actionResult = b.getBoolean("action");

                    if (actionResult) {

                        // This dialog is dismissed by the recharge reply, or turned into an error
                        // dialog by the error listener.
                        showProgressDialog();

                        // Uses the keys and values that RechargeClickListener filled just before
                        // it opened the summary. It is sent as a POST.
                        volleyQueue.add(createRechargeRequest(SHA256.hexToString(getString(com.zaltaren.R.string.root) + getString(com.zaltaren.R.string.r_other)),
                                "recharge", Request.Method.POST, requestKeys, requestValues));

                        actionResult = false;

                        // "clear" resets the form: placeholder operator icon, both fields empty,
                        // no operator selected and the offer button hidden. The POST is already
                        // queued and takes its parameters from requestKeys and requestValues, so
                        // clearing the fields does not change what is sent.
                        if (b.getBoolean("clear")) {

                            operatorIcon.setImageResource(com.zaltaren.R.drawable.choose);

                            amountField.setText("");
                            selectedOperatorIndex = -1;
                            numberField .setText ("");
                            offerButton.setVisibility(View.INVISIBLE);
                            offerButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

    @Override
    public void onAttach (Activity activity) {

        // With retained instances, the fragment object and its fields, such as
        // selectedOperatorIndex and requestParams, survive configuration changes, while
        // onCreateView still runs again and rebuilds the views and the operator lists.
        super.onAttach(activity);
        // Retain instance is turned on when the fragment attaches.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Creates a new non-cancellable progress dialog on each call and stores it in progressDialog,
     * replacing any earlier reference; the response and error listeners later dismiss this same
     * dialog or switch it to an error.
     */
    public void showProgressDialog() {

        progressDialog = new SweetAlertDialog(rootView.getContext());
        progressDialog.setContentText("Updating Password....");

        progressDialog.setTitleText("Please Wait");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.show();
    }

    /**
     * Only builds the request; the caller adds it to volleyQueue. type picks the response branch,
     * "recharge" or "offer", and keys and values become form parameters only when both are
     * non-null.
     */
    private StringRequest createRechargeRequest(String url,
                                              final String type, int method, final ArrayList<String> keys, final ArrayList<String> values) {

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                responseReceived = true;

                switch (type) {

                    case "recharge":

                        // progressDialog was set by showProgressDialog in the request-22 branch
                        // before this POST was queued.
                        progressDialog.dismissWithAnimation();

                        // Re-read here because an earlier offer reply may have left prefs pointing
                        // at the offer store.
                        prefs  = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

                        try {

                            JSONObject userData = new JSONObject(SHA256.transform(prefs.getString(configKey,
                                    SHA256.defaultRecord), false));

                            JSONObject jsonData = new JSONObject(response);

                            // Only fields present in the reply are copied into the user record:
                            // after_balance becomes balance and ref_no becomes tocken. The record
                            // is then written back through transform with true, where the read
                            // used false.
                            if (jsonData.has("after_balance"))
                                userData.put("balance", jsonData.getString("after_balance"));

                            if (jsonData.has("ref_no"))
                                userData.put("tocken", new JSONObject(response).getString("ref_no"));

                            editor = prefs.edit();
                            editor.putString(configKey, SHA256.transform(String.valueOf(userData), true));
                            editor.apply();

                            // requestParams holds what getParams sent for this POST; the sent
                            // operator code is mapped back to its name by position, so a code at
                            // index 2 in operatorCodes gives operatorNames index 2.
                            jsonData.put("number", requestParams.get("number"));
                            jsonData.put("amount", requestParams.get("amount"));
                            jsonData.put("operator", operatorNames.get(operatorCodes.indexOf(
                                            requestParams.get("operator"))));

                            // Set to null after use; the next recharge POST fills it again in
                            // getParams.
                            requestParams = null;

                            // The summary is reopened with key "response" and the merged reply,
                            // and it also reports back under code 22.
                            openSummary("response", "true", String.valueOf(jsonData));

                        }   catch (JSONException e) {

                                // Any JSONException in this branch, such as a reply that is not
                                // JSON, leads to a new dialog switched to an error.
                                e.printStackTrace();
                                showProgressDialog();
                                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                progressDialog.setTitleText("Error");
                                progressDialog.setContentText("Something went wrong");
                            }

                        break;

                    case "offer":

                        // The offer reply is stored raw and is not parsed here; the offer button
                        // appears only after it is saved.
                        prefs  = rootView.getContext().getSharedPreferences(offerPrefsName, Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString(offerPrefsName, response);
                        editor.apply();

                        offerButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        break;
                }
            }
        },

                new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError error) {

                Crashlytics.getInstance().core.logException(error);

                responseReceived = true;
                progressBar.setVisibility(View.GONE);

                // Serves both request types. For an offer request no dialog is showing, so one is
                // created first; the showing dialog then becomes an error whose confirm button
                // dismisses it.
                if (!(progressDialog != null && progressDialog.isShowing()))

                    showProgressDialog();

                progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                progressDialog.setTitleText("Error");
                progressDialog.setContentText("Network Error Occured");

                progressDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
            }
        } ) {

                // Pairs the keys with the values as request parameters and keeps them for the response handler
                @Override
                protected Map<String, String> getParams() {

                    // Returns null when either list is null, as for the offer GET.
                    Map<String, String> keyValues = null;

                    if (keys != null && values != null) {

                        keyValues = new HashMap<>();

                        // The loop runs over keys, so values must hold at least as many entries; a
                        // repeated key keeps its last value.
                        for (int i = 0; i < keys.size(); i++) {

                            keyValues.put(keys.get(i), values.get(i));
                        }

                        // Keeps the map that was actually sent so the recharge branch of
                        // onResponse can read number, amount and operator from it.
                        requestParams = keyValues;
                    }

                    return keyValues;
                }
            };

        // Sets a process-wide system property, which affects every HttpURLConnection in the
        // process, not just this request.
        System.setProperty("http.keepAlive", "false");

        // 20-second timeout with zero retries, so a slow or failed request, the recharge POST
        // included, goes to the error listener once and is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Clears the whole queue's cache, not just the entry for this URL.
        volleyQueue.getCache().clear();

        // Caching is turned off on every request.
        request.setShouldCache(false);

        return request;
    }

    /**
     * Shows SummaryFragment targeting this fragment with request code 22. With key "request" it
     * also passes the current field values and the selected operator name; with any other key it
     * passes only type, the key-value pair and json.
     */
    public void openSummary(String key, String value, String json) {

        FragmentManager fragmentManager = getFragmentManager();

        SummaryFragment summaryFragment = new SummaryFragment();

        summaryFragment.setTargetFragment(this, 22);

        Bundle b    = new Bundle();

        if ( key.equals("request")) {

            b.putString("number", numberField.getText().toString());
            b.putString("amount", amountField.getText().toString());
            // With key "request", an operator must be selected, or get with index -1 throws.
            b.putString("operator", operatorNames.get(selectedOperatorIndex).toString());
        }

        b.putString("type",   "dth");
        b.putString(key,   value);
        b.putString("json",   json);

        summaryFragment.setArguments(b);

        summaryFragment.show(fragmentManager.beginTransaction().addToBackStack(null), "Summary");
    }

    /**
     * bottom_mobile and bottom_dth both open ScrollableTabsActivity, passing TabIndex as the
     * strings "0" and "2"; the other three start their activity with no extras, and this fragment
     * stays in place.
     */
    @Override
    public void onClick(View view) {

        Intent intent = null;

        Bundle b = new Bundle();

        switch (view.getId()) {
            case R.id.bottom_wallet:
                intent = new Intent(rootView.getContext(), SecondActivity_new.class);
                startActivity(intent);
                break;
            case R.id.bottom_history:
                startActivity(new Intent(rootView.getContext(), Transaction_Activity.class));
                break;
            case R.id.bottom_mobile:
                intent = new Intent(rootView.getContext(), ScrollableTabsActivity.class);
                b.putString("TabIndex", "0");
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.bottom_dth:
                intent = new Intent(rootView.getContext(), ScrollableTabsActivity.class);
                b.putString("TabIndex", "2");
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.bottom_data:
                intent = new Intent(rootView.getContext(), WalletActivity.class);
                startActivity(intent);
                break;
        }
    }
}
