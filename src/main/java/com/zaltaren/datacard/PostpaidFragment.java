/*
 * Screen for paying a postpaid bill: it collects a 10-digit number, an operator and an amount,
 * then sends a POST through Volley once a summary dialog comes back with its action flag set.
 * onCreateView inflates the layout, reads the stored user record for crash reporting, loads the
 * operator list and wires listeners for the contact picker, operator picker, recharge button and
 * bottom navigation. Results from the pickers and the summary dialog all arrive in
 * onActivityResult, keyed by request code, and update the shared fields selectedNumber,
 * selectedOperator and the operator lists. The request reads paramKeys and paramValues, so both
 * must be set before a confirmed summary reaches onActivityResult.
 */
package com.zaltaren.datacard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostpaidFragment
        extends Fragment
        implements View.OnClickListener {
    RequestQueue requestQueue;
    /**
     * POST parameter names, index-aligned with paramValues; PostpaidRequest pairs entry i of each.
     */
    ArrayList paramKeys;
    ArrayList paramValues;
    /**
     * Set to true by NetworkErrorListener when the request fails.
     */
    boolean responseReceived = false;
    /**
     * Key in the prefsName preference file that holds the user record read in onCreateView.
     */
    String prefsKey = "config_part_primary";
    /**
     * Operator codes, index-aligned with operatorNames and operatorImages so one position
     * describes one operator.
     */
    ArrayList operatorCodes;
    EditText numberField;
    EditText amountField;
    /**
     * Copy of the summary dialog's "action" extra; reset to false once the request is queued.
     */
    boolean actionRequested;
    JSONArray operatorsJson;
    TextView contactIcon;
    ImageView operatorIcon;
    String prefsName = "com.android.google.general.config";
    /**
     * Last parameter map built by PostpaidRequest.getParams.
     */
    Map<String, String> requestParams;
    SharedPreferences prefs;
    JSONObject responseJson;
    Button rechargeButton;
    SweetAlertDialog progressDialog;
    SharedPreferences.Editor prefsEditor;
    String processingText = "Processing";
    /**
     * Field initializers run in declaration order, so this starts out as "Processing".
     */
    String statusText = processingText;
    PercentRelativeLayout postpaidLayout;
    View rootView;
    /**
     * operatorImages holds drawable resource ids from loadOperators until the operator picker
     * replaces the lists.
     */
    ArrayList operatorNames, operatorImages;
    String selectedNumber = null;
    /**
     * -1 means no operator chosen yet.
     */
    int selectedOperator = -1;

    /**
     * Parses the operator list produced by SHA256.transform from SHA256.postpaidOperatorList and
     * appends each entry's name, code and drawable id to the three aligned lists, which must
     * already exist.
     */
    private void loadOperators() {
        try {
            operatorsJson = new JSONArray(SHA256.transform(SHA256.postpaidOperatorList, false));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        for (int i = 0; i < operatorsJson.length(); i++) {
            // A JSONException on one entry is logged and the loop moves on to the next entry.
            try {
                operatorNames.add(operatorsJson.getJSONObject(i).get("operator"));
                operatorCodes.add(operatorsJson.getJSONObject(i).getString("op"));
                // The drawable is found by the operator name with spaces replaced by underscores
                // and lowercased, so "Air Net" looks up air_net; getIdentifier yields 0 when no
                // such drawable exists.
                operatorImages.add(rootView.getContext().getResources()
                        .getIdentifier(operatorsJson.getJSONObject(i).getString("operator")
                                        .replace(" ", "_").toLowerCase(),
                                "drawable", rootView.getContext().getPackageName()));
            } catch (JSONException e) {
                Crashlytics.getInstance().core.logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.r_postpaid, container, false);
        new FontApplier(rootView.getContext().getAssets()).applyFontToTree(rootView);
        // Crashlytics is started here, before the user info is set below and before any
        // logException call in this fragment.
        Fabric.with(rootView.getContext(), new Crashlytics(), new CrashlyticsNdk());
        prefs = rootView.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // Falls back to defaultRecord when nothing is stored yet under prefsKey.
            JSONObject data = new JSONObject(SHA256.transform(prefs.getString(
                    prefsKey, SHA256.defaultRecord), false));
            // Tags crash reports with the stored record's email, id and name; a record missing any
            // of them throws, and the exception is only logged.
            SHA256
                    .setCrashlyticsInfo(data.getString("email"), data.getString("id"),
                            data.getString("name"));
        } catch (JSONException e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // The recharge request queued in onActivityResult goes into this queue.
        requestQueue = Volley.newRequestQueue(rootView.getContext());
        postpaidLayout = (PercentRelativeLayout) rootView.findViewById(R.id.r_postpaid);
        // Tapping the empty background hides the soft keyboard.
        postpaidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SHA256.hideKeyboard(getActivity(), postpaidLayout.getWindowToken());
            }
        });

        // These lists must exist before loadOperators appends to them.
        operatorNames = new ArrayList<>();
        operatorCodes = new ArrayList<>();
        operatorImages = new ArrayList<>();

        contactIcon = (TextView) rootView.findViewById(R.id.postpaid_contact_icon);
        // One Typeface loaded from assets is shared by the four icon TextViews.
        Typeface iconFont = Typeface
                .createFromAsset(rootView.getContext().getAssets(), "font/vbt_font.ttf");
        contactIcon.setTypeface(iconFont);
        ((TextView) rootView.findViewById(R.id.postpaid_number_icon)).setTypeface(iconFont);
        ((TextView) rootView.findViewById(R.id.postpaid_operator_icon)).setTypeface(iconFont);
        ((TextView) rootView.findViewById(R.id.postpaid_amount_icon)).setTypeface(iconFont);

        numberField = (EditText) rootView.findViewById(R.id.postpaid_number);
        amountField = (EditText) rootView.findViewById(R.id.postpaid_amount);
        operatorIcon = (ImageView) rootView.findViewById(R.id.postpaid_operator);
        rechargeButton = (Button) rootView.findViewById(R.id.postpaid_recharge_button);

        // Bottom navigation buttons all go through this fragment's onClick.
        rootView.findViewById(R.id.bottom_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_data).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_dth).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_history).setOnClickListener(this);
        rootView.findViewById(R.id.bottom_mobile).setOnClickListener(this);

        // Needs rootView and the three lists set above, since drawables are resolved through
        // rootView's context.
        loadOperators();

        contactIcon.setOnClickListener(new ContactPickListener(this));

        rechargeButton.setOnClickListener(new RechargeClickListener(this));

        operatorIcon.setOnClickListener(new OperatorPickListener(this));

        responseJson = null;

        return rootView;
    }

    // Request codes: 21 = contact picker, 66 = operator picker, 11 = summary dialog
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
            // With the phone content type set by the picker, the returned URI points at a phone
            // row, so its NUMBER column is read.
            Uri contactUri = data.getData();
            Cursor cursor = rootView.getContext().getContentResolver()
                    .query(contactUri, null, null, null, null);
            cursor.moveToFirst();
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Dashes and spaces are removed and only the last 10 characters kept: "+91
            // 12345-67890" becomes "+91 1234567890", then "+911234567890", then "1234567890".
            selectedNumber = cursor.getString(column).replace("-", "").trim();
            if (selectedNumber.contains(" ")) {
                selectedNumber = selectedNumber.replace(" ", "");
            }
            if (selectedNumber.length() > 10) {
                selectedNumber = selectedNumber.substring(selectedNumber.length() - 10);
            }
            // Anything shorter than 10 characters is rejected and clears the number field.
            if (selectedNumber == null || selectedNumber.length() != 10) {
                Toast.makeText(rootView.getContext(), "Please choose a valid number!", Toast
                        .LENGTH_LONG).show();
                selectedNumber = null;
                numberField.setText("");
            } else {
                numberField.setText(selectedNumber);
                Toast.makeText(getActivity(), selectedNumber.replaceAll("-", ""), Toast.LENGTH_LONG).show();
            }
            cursor.close();
        } else if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            // The operator picker returns the chosen index and the three operator lists, which
            // replace the fields built by loadOperators.
            Bundle bundle = data.getExtras();
            selectedOperator = bundle.getInt("position");
            operatorNames = bundle.getStringArrayList("operator1");
            operatorCodes = bundle.getStringArrayList("code1");
            operatorImages = bundle.getStringArrayList("image");
            operatorIcon.setImageResource((Integer) operatorImages.get(selectedOperator));
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // The summary dialog reports whether to send the recharge ("action") and whether to
            // reset the form ("clear"); the two flags are checked independently.
            actionRequested = data.getExtras().getBoolean("action");
            if (actionRequested) {
                // A non-cancellable progress dialog is shown before the request is queued;
                // NetworkErrorListener later changes this same dialog into the error alert.
                progressDialog = new SweetAlertDialog(
                        rootView.getContext());
                progressDialog.setContentText("Processing Recharge....");
                progressDialog.setTitleText("Please Wait");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                // The progress type is passed as given; NetworkErrorListener later switches it to
                // the error type.
                progressDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.show();

                // The endpoint URL comes from two string resources joined and passed through
                // SHA256.hexToString.
                String url = SHA256
                        .hexToString(getString(R.string.root) + getString(R.string.r_other));
                PostpaidRequest request = new PostpaidRequest(this, url,
                        new RechargeResponseListener(this, "recharge"),
                        new NetworkErrorListener(this), paramValues, paramKeys);
                // Turns off HTTP keep-alive for HttpURLConnection in this process, so connections
                // are not reused.
                System.setProperty("http.keepAlive", "false");
                // A 20-second timeout with zero retries gives one error callback on a slow server
                // instead of a repeated POST of the same recharge.
                request.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Clearing the cache and disabling caching sends every recharge POST to the
                // network.
                this.requestQueue.getCache().clear();
                request.setShouldCache(false);
                requestQueue.add(request);
                actionRequested = false;
            }
            // Resetting the form also returns selectedOperator to -1, the no-choice value.
            if (data.getExtras().getBoolean("clear")) {
                numberField.setText("");
                operatorIcon.setImageResource(
                        R.drawable.choose);
                amountField.setText("");
                selectedOperator = -1;
            }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps this fragment instance, with its fields and dialog reference, across configuration
        // changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens SummaryFragment with this fragment as target under request code 11, so its result
     * returns through onActivityResult. For type "request" it also passes the entered number,
     * amount and selected operator name; message is stored under the key named by type and body
     * under "json".
     */
    public final void showSummary(String type, String message, String body) {
        FragmentManager fm = getFragmentManager();
        SummaryFragment dialog = new SummaryFragment();
        dialog.setTargetFragment(this, 11);
        Bundle args = new Bundle();
        if (type.equals("request")) {
            args.putString("number", numberField.getText().toString());
            args.putString("amount", amountField.getText().toString());
            // Needs a chosen operator: with selectedOperator at -1 the list lookup throws.
            args.putString("operator", operatorNames.get(selectedOperator).toString());
        }
        args.putString("type", "postpaid");
        args.putString(type, message);
        args.putString("json", body);
        dialog.setArguments(args);
        // Added to the back stack, so Back dismisses the dialog.
        dialog.show(fm.beginTransaction().addToBackStack(null), "Summary");
    }

    /**
     * Each bottom-bar button starts another activity; the mobile and DTH buttons both open
     * ScrollableTabsActivity and differ only in the TabIndex extra, "0" or "2".
     */
    @Override
    public final void onClick(View view) {
        Intent intent;
        int viewId = view.getId();
        Bundle bundle;
        switch (viewId) {
            case R.id.bottom_wallet:
                intent = new Intent(rootView.getContext(), SecondActivity_new.class);
                startActivity(intent);
                break;
            case R.id.bottom_history:
                intent = new Intent(rootView.getContext(), Transaction_Activity.class);
                startActivity(intent);
                break;
            case R.id.bottom_mobile:
                intent = new Intent(rootView.getContext(), ScrollableTabsActivity.class);
                bundle = new Bundle();
                bundle.putString("TabIndex", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_dth:
                intent = new Intent(rootView.getContext(), ScrollableTabsActivity.class);
                bundle = new Bundle();
                bundle.putString("TabIndex", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.bottom_data:
                intent = new Intent(rootView.getContext(), WalletActivity.class);
                startActivity(intent);
                break;
        }
    }
}
